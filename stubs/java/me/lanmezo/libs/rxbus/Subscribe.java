// Stand-in for me.lanmezo.libs.rxbus.Subscribe (unserved library): marks a bus subscriber method with its event code.
package me.lanmezo.libs.rxbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
    int code();
}
