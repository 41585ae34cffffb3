/*
 * Declares the server's HTTP endpoints as Retrofit methods. Each is a POST whose relative path
 * names the action in the s query parameter, and each reply is parsed into BaseBean. Services
 * passes BASE_URL to HttpUtils.createService to build the implementation, and these paths are
 * resolved against that base. Form methods send their arguments as url-encoded body fields,
 * multipart methods send them as named parts, and parameterless methods send no body fields. Each
 * call returns an Observable, so nothing is sent until it is subscribed, and each new subscription
 * issues the request again.
 */
package cn.valderio.nomad.service

import cn.valderio.nomad.bean.BaseBean

import io.reactivex.Observable

import okhttp3.MultipartBody

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface ApiService {

    /**
     * Both ints are written as decimal text in the url-encoded body, for example
     * category_id=3&page=1.
     */
    @FormUrlEncoded
    @POST("index.php?s=user/get_user_bycate")
    fun getUserByCate(
            @Field("category_id") category_id: Int,
            @Field("page") page: Int)
             : Observable<BaseBean>

    @FormUrlEncoded
    @POST("index.php?s=img/get_img_byinterest")
    fun getImgByInterest
                (@Field("category_id") category_id: Int,
                 @Field("page") page: Int)
            : Observable<BaseBean>

    /**
     * Carries no FormUrlEncoded annotation because Retrofit rejects a form-encoded method with no
     * Field parameter; the same holds for the other parameterless calls below.
     */
    @POST("index.php?s=img/get_interest_byid")
    fun getInterestById()
            : Observable<BaseBean>

    @FormUrlEncoded
    @POST("index.php?s=user/interest_focus")
    fun interestFocus
             (@Field("interest_id") interest_id: Int)
            : Observable<BaseBean>

    @FormUrlEncoded
    @POST("index.php?s=user/user_focus")
    fun userFocus
            (@Field("user_id") user_id: Int)
            : Observable<BaseBean>

    @FormUrlEncoded
    @POST("index.php?s=user/get_user_focus")
    fun getUserFocus
            (@Field("user_id") user_id: Int)
            : Observable<BaseBean>

    /**
     * All four fields are sent on each call, and Retrofit url-encodes keyword, so spaces or
     * non-ASCII text reach the server as one field value.
     */
    @FormUrlEncoded
    @POST("index.php?s=img/get_search")
    fun getSearch(@Field("cat_type") cat_type: Int, @Field("category_id") category_id: Int, @Field("keyword") keyword: String,
                  @Field("page") page: Int): Observable<BaseBean>

    @FormUrlEncoded
    @POST("index.php?s=img/get_search_category")
    fun getSearchCategory(@Field("cat_type") cat_type: Int): Observable<BaseBean>

    /**
     * Unlike the form calls, each Int and String here becomes its own named body part, produced by
     * the converter the Retrofit instance is built with, so their exact encoding depends on that
     * converter.
     */
    @Multipart
    @POST("index.php?s=img/edit_img")
    fun editImg(@Part("img_id") img_id: Int,
                @Part("board_id") board_id: Int,
                @Part("subject") subject: String,
                @Part("summary") summary: String
    ): Observable<BaseBean>

    @Multipart
    @POST("index.php?s=img/del_img")
    fun delImg(@Part("img_id") img_id: Int
    ): Observable<BaseBean>

    /**
     * _FILES is a prebuilt MultipartBody.Part, so its form name, file name and media type come
     * from the caller; Retrofit does not allow a name on a Part of that type.
     */
    @Multipart
    @POST("index.php?s=user/feedback")
    fun feedback(@Part("content") content: String,
                 @Part _FILES: MultipartBody.Part
    ): Observable<BaseBean>

    @FormUrlEncoded
    @POST("index.php?s=img/get_recommend")
    fun getRecommend(@Field("img_id") img_id: Int, @Field("category_id") category_id: Int, @Field("board_id") board_id: Int
    ): Observable<BaseBean>


    /**
     * source is sent as a plain int field; getBoardList below sends a field with the same name.
     */
    @FormUrlEncoded
    @POST("index.php?s=board/add_board")
    fun addBoard
                (@Field("category_id") category_id: Int,
                 @Field("subset_id") subset_id: Int,
                 @Field("subject") subject: String,
                 @Field("summary") summary: String,
                 @Field("source") source: Int
        ): Observable<BaseBean>


    @FormUrlEncoded
    @POST("index.php?s=board/edit_board")
    fun editBoard(@Field("board_id") board_id: Int
                  , @Field("category_id") category_id: Int
                  , @Field("subset_id") subset_id: Int
                  , @Field("subject") subject: String
                  , @Field("summary") summary: String
    ): Observable<BaseBean>


    @FormUrlEncoded
    @POST("index.php?s=board/del_board")
    fun delBoard(@Field("board_id") board_id: Int
    ): Observable<BaseBean>


    @FormUrlEncoded
    @POST("index.php?s=user/board_focus")
    fun boardFocus(@Field("board_id") board_id: Int
    ): Observable<BaseBean>

    @POST("index.php?s=user/get_collect")
    fun getCollect(

    ): Observable<BaseBean>

    /**
     * Coordinates and place travel as strings rather than numbers, so the caller decides their
     * formatting; the image itself goes in the unnamed _FILES part, as in feedback.
     */
    @Multipart
    @POST("index.php?s=img/img_upload")
    fun imgUpload(@Part("board_id") board_id: Int,
                  @Part("subject") subject: String,
                  @Part("summary") summary: String,
                  @Part("longitude") longitude: String,
                  @Part("latitude") latitude: String,
                  @Part("place") place: String,
                  @Part _FILES: MultipartBody.Part
                    ): Observable<BaseBean>

    /**
     * Pages through results for user_id using the img/get_img_byuser action.
     */
    @FormUrlEncoded
    @POST("index.php?s=img/get_img_byuser")
    fun getCollectList(@Field("user_id") user_id: Int,
                       @Field("page") page: Int
                  ): Observable<BaseBean>

    /**
     * Same paging shape as getCollectList, but it uses the user/get_collect_byuser action.
     */
    @FormUrlEncoded
    @POST("index.php?s=user/get_collect_byuser")
    fun getLikeList(@Field("user_id") user_id: Int,
                       @Field("page") page: Int
    ): Observable<BaseBean>

    @FormUrlEncoded
    @POST("index.php?s=user/get_focus_byuser")
    fun getFocusList(@Field("user_id") user_id: Int
    ): Observable<BaseBean>

    @FormUrlEncoded
    @POST("index.php?s=img/get_img_bycate")
    fun getImgBycate(@Field("category_id") category_id: Int,
                     @Field("page") page: Int
            ): Observable<BaseBean>
    @FormUrlEncoded
    @POST("index.php?s=board/get_board_bycate")
    fun getBoardByCate(@Field("category_id") category_id: Int,
                     @Field("page") page: Int
    ): Observable<BaseBean>

    @FormUrlEncoded
    @POST("index.php?s=img/get_interest_bycate")
    fun getInterestBycate(@Field("category_id") category_id: Int
    ): Observable<BaseBean>

    @FormUrlEncoded
    @POST("index.php?s=user/img_collection")
    fun likeImg(@Field("img_id") img_id: Int,
                @Field("board_id") board_id: Int
    ): Observable<BaseBean>

    /**
     * Takes the same user_id and page pair as the list calls above, plus the source field.
     */
    @FormUrlEncoded
    @POST("index.php?s=board/get_board_byuser")
    fun getBoardList(@Field("user_id") user_id: Int,
                     @Field("page") page: Int,
                     @Field("source") source: Int
    ): Observable<BaseBean>

    @POST("index.php?s=board/board_list")
    fun boardList(): Observable<BaseBean>

    @POST("index.php?s=img/get_discovery")
    fun getFindList(): Observable<BaseBean>

    @POST("index.php?s=img/get_discovery_img")
    fun getFindImgList(): Observable<BaseBean>

    @POST("index.php?s=user/get_board_focus")
    fun getBoardFocus(
    ): Observable<BaseBean>

    @FormUrlEncoded
    @POST("index.php?s=board/get_board")
    fun getBoard(@Field("board_id") board_id: Int
    ): Observable<BaseBean>

    @FormUrlEncoded
    @POST("index.php?s=img/img_list")
    fun home(
            @Field("page") page: Int
    ): Observable<BaseBean>

    @POST("index.php?s=img/get_video")
    fun getVideoList(
    ): Observable<BaseBean>

    @FormUrlEncoded
    @POST("index.php?s=img/get_img_byid")
    fun getImgById(
            @Field("img_id") img_id: Int
                ): Observable<BaseBean>

    @POST("index.php?s=category/category_list")
    fun categoryList(

    ): Observable<BaseBean>

    @POST("index.php?s=category/category_img")
    fun categoryImgList(

    ): Observable<BaseBean>

    /**
     * auth_type is sent as an int; regist, changePswd and changePhone each send an auth_code field
     * alongside the mobile number.
     */
    @FormUrlEncoded
    @POST("index.php?s=public/send_sms")
    fun sendSms(@Field("mobile") mobile: String,
                @Field("auth_type") auth_type: Int): Observable<BaseBean>

    @FormUrlEncoded
    @POST("index.php?s=user/register")
    fun regist(@Field("mobile") mobile: String,
               @Field("password") password: String,
               @Field("auth_code") auth_code: String,
               @Field("nickname") nickname: String,
               @Field("equipment") equipment: String
                ): Observable<BaseBean>

    /**
     * The password is placed in the form body exactly as passed, with no processing in this
     * interface.
     */
    @FormUrlEncoded
    @POST("index.php?s=user/login")
    fun login(@Field("mobile") mobile: String,
              @Field("password") password: String,
              @Field("equipment") equipment: String): Observable<BaseBean>

    @FormUrlEncoded
    @POST("index.php?s=user/change_pswd")
    fun changePswd(@Field("mobile") mobile: String,
                   @Field("password") password: String
                    ,@Field("auth_code") auth_code: String
                ): Observable<BaseBean>

    /**
     * Posts to the same usermod action as userMod below, but it sends mobile and auth_code instead
     * of the profile fields.
     */
    @FormUrlEncoded
    @POST("index.php?s=user/usermod")
    fun changePhone(@Field("mobile") mobile: String,
                    @Field("auth_code") auth_code: String
                   ): Observable<BaseBean>

    /**
     * Multipart with only the caller-built file part, so the caller sets the part's name and media
     * type, as with feedback.
     */
    @Multipart
    @POST("index.php?s=user/upload_avatar")
    fun uploadAvatar(@Part _FILES: MultipartBody.Part
    ):Observable<BaseBean>

    /**
     * The city field is filled from the parameter named subject, and gender is the only numeric
     * field; all six fields are sent on each call.
     */
    @FormUrlEncoded
    @POST("index.php?s=user/usermod")
    fun userMod(@Field("username") username: String,
                 @Field("city") subject: String,
                 @Field("professional") professional: String,
                 @Field("birthday") birthday: String,
                 @Field("about") about: String,
                 @Field("gender") gender: Int
                 ):Observable<BaseBean>

    companion object {

        // Read once when the companion object is initialised, so setting the system property after
        // that does not change BASE_URL.
        val BASE_URL = System.getProperty("nomad.base_url", "https://api.sample-host.example/")
        // BASE_URL is the nomad.base_url system property when set, else the same URL as
        // DEBUG_BASE_URL; Services reads only BASE_URL.
        val DEBUG_BASE_URL = "https://api.sample-host.example/"
    }

}
