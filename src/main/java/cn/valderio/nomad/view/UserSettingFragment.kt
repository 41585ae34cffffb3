/*
 * Shows the stored user's profile in an editable form, lets the user pick and crop a new avatar,
 * and submits changes to the server. onBindView runs showUserInfo, which loads the user from
 * Constants, fills the fields and sets genderData. It also wires the toolbar submit item, the
 * avatar, the gender group and the birthday field. The avatar click starts the picture selector,
 * whose result comes back through onActivityResult to uploadAvatar. The submit item calls userMod,
 * which reads the current field texts and genderData, and both requests pass the returned user to
 * Constants.saveUser and show a success toast.
 */
package cn.valderio.nomad.view

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import cn.valderio.nomad.Constants
import cn.valderio.nomad.R
import cn.valderio.nomad.bean.UserInfoBean
import cn.valderio.nomad.glide.GlideApp
import cn.valderio.nomad.http.BaseObserver
import cn.valderio.nomad.service.Services
import cn.valderio.nomad.view.base.ActionBarFragment
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import java.io.File
import kotlinx.android.synthetic.main.fragment_usersetting.*
import me.lanmezo.http.HttpException
import me.lanmezo.libs.util.ToastUtils
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class UserSettingFragment : ActionBarFragment() {

    /**
     * Set from Constants.getUser() in showUserInfo, where the !! throws if no user is stored;
     * reading this before onBindView throws an uninitialized-property error.
     */
    lateinit var user: UserInfoBean

    /**
     * Holds the gender code sent by userMod; it starts from the stored user's gender and follows
     * the radio selection.
     */
    var genderData = 0

    override fun getLayoutId(): Int {
        return R.layout.fragment_usersetting
    }

    override fun onBindView(savedInstanceState: Bundle?) {
        showUserInfo()
    }


    private fun showUserInfo() {
        user = Constants.getUser()!!

        toolbar.setTitle(R.string.edit_personal_data)
        toolbar.inflateMenu(R.menu.submit_menu)
        toolbar.setOnMenuItemClickListener(object : Toolbar.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem?): Boolean {
                // Only the submit item starts userMod and consumes the click; any other item
                // returns false, so it is passed on.
                if (item!!.itemId == R.id.action_submit) {
                    userMod()
                    return true
                }
                return false
            }
        })

        // Loads the avatar URL as a circle with disk caching, and falls back to the placeholder
        // drawable when loading fails.
        GlideApp.with(context!!).load(user.head_img).diskCacheStrategy(DiskCacheStrategy.ALL)
                .circleCrop().error(R.drawable.em_avatar_ph).into(avatar)

        avatar.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Opens a single-image gallery with a camera button, forces a 1:1 crop at 1000 by
                // 1000, and returns under PictureConfig.CHOOSE_REQUEST to onActivityResult.
                PictureSelector.create(this@UserSettingFragment)
                        .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .imageSpanCount(4)// 每行显示个数
                        .selectionMode(PictureConfig.SINGLE)// 多选 or 单选PictureConfig.MULTIPLE or PictureConfig.SINGLE
                        .previewImage(true)// 是否可预览图片
                        .isCamera(true)// 是否显示拍照按钮
                        .imageFormat(".png")// 默认.jpeg,拍照保存图片格式后缀,不能设置.gif
                        .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                        .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
                        .setOutputCameraPath("/nomad")// 自定义拍照保存路径,可不填
                        .compress(false)// 是否压缩
                        .enableCrop(true)// 是否裁剪
                        .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                        .cropWH(1000, 1000)// 裁剪宽高
                        .isGif(false)// 是否显示gif图片 默认false
                        .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 默认false
                        .synOrAsy(true)
                        .forResult(PictureConfig.CHOOSE_REQUEST)
            }
        })

        nickname.setText(user.nickname)
        birthday.setText(user.birthday)
        city.setText(user.city)
        professional.setText(user.professional)
        about_me.setText(user.about)
        genderData = user.gender
        // Stored code 1 checks the first button, 2 the second, and 0 or any other code the third.
        // These checks run before the change listener is attached, so an unknown code such as 5
        // stays in genderData until the user picks a button.
        when (user.gender) {
            0 -> (gender.getChildAt(2) as RadioButton).isChecked = true
            1 -> (gender.getChildAt(0) as RadioButton).isChecked = true
            2 -> (gender.getChildAt(1) as RadioButton).isChecked = true
            else -> (gender.getChildAt(2) as RadioButton).isChecked = true
        }

        // Maps the checked child back to the stored code using the same order as above. The
        // initial check happens before this listener exists; genderData already holds the loaded
        // user's code.
        gender.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
                when (checkedId) {
                    group.getChildAt(0).id -> genderData = 1
                    group.getChildAt(1).id -> genderData = 2
                    group.getChildAt(2).id -> genderData = 0
                }
            }
        })

        birthday.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // 点击显示日历选择器
                var selectedYear = 2018
                var selectedMonth = 1
                var selectedDay = 1

                // A failure part way, such as a bad month, keeps the parts already parsed, so the
                // year may change while month and day stay at their defaults.
                try {
                    // Reads the shown date, "year-month-day" with a 1-based month, e.g. "1990-5-20"
                    // opens the picker at 1990, index 4, day 20. Fewer than three parts or a
                    // non-number keeps the defaults.
                    val birthdays = birthday.text.toString().split("-")
                    if (birthdays.size >= 3) {
                        selectedYear = birthdays[0].toInt()
                        // 显示的月份从1开始, DatePicker的月份从0开始
                        selectedMonth = birthdays[1].toInt() - 1
                        selectedDay = birthdays[2].toInt()
                    }
                } catch (e: Exception) {
                }

                val datePickerDialog = DatePickerDialog(activity,
                        R.style.DatePickerDialogTheme, DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
                    selectedYear = year
                    selectedMonth = month
                    selectedDay = dayOfMonth
                    // Writes the date back with a 1-based month and no zero padding, the same form
                    // the parser above reads; this text is what userMod sends.
                    birthday.setText("$selectedYear-${selectedMonth + 1}-$selectedDay")
                }, selectedYear, selectedMonth, selectedDay)
                // Caps the selection at the current moment, so a future birthday can't be chosen.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis())
                datePickerDialog.show()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
        // 图片选择
            PictureConfig.CHOOSE_REQUEST -> {
                // Only the first picked item is used, and an empty list uploads nothing.
                val selectList = PictureSelector.obtainMultipleResult(data)
                if (selectList.size > 0) {
                    val media = selectList[0]
                    // The square crop is uploaded, not the picked original.
                    uploadAvatar(if (media.isCut) media.cutPath else media.path)
                }
            }
        }
    }

    private fun userMod() {
        // Sends the fields' current texts rather than the loaded user's values, together with
        // genderData; the fields are not refreshed from the response.
        addObserver(Services.api.userMod(nickname.text.toString(), city.text.toString(),
                professional.text.toString(), birthday.text.toString(),
                about_me.text.toString(), genderData),
                object : BaseObserver<UserInfoBean>(activity!!) {
                    override fun onError(e: HttpException?) {
                        // Shows the error message as a short toast; e is force-unwrapped, so a
                        // null error throws.
                        ToastUtils.showShort(e!!.message)
                    }

                    override fun onSuccess(t: UserInfoBean?) {
                        // The server's returned user is what gets saved, not the local field
                        // values.
                        Constants.saveUser(t!!)
                        ToastUtils.showShort(R.string.mod_success)
                    }
                }
        )
    }

    private fun uploadAvatar(path: String) {
        val imageFile = File(path)
        // The file is sent under the multipart field name file with its own file name, declared as
        // image/jpg whatever its extension.
        var requestFile = RequestBody.create(MediaType.parse("image/jpg"), imageFile)

        var body = MultipartBody.Part.createFormData("file", imageFile.name, requestFile)

        addObserver(Services.api.uploadAvatar(body),
                object : BaseObserver<UserInfoBean>(activity!!) {
                    override fun onError(e: HttpException?) {
                        ToastUtils.showShort(e!!.message)
                    }

                    override fun onSuccess(t: UserInfoBean?) {
                        // Success handling matches userMod: save the returned user and show a
                        // toast.
                        Constants.saveUser(t!!)
                        ToastUtils.showShort(R.string.mod_success)
                    }
                })
    }
}
