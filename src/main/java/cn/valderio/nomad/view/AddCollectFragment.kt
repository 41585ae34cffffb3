/*
 * Lets the user add a picture to one of their boards, or edit or delete one they already
 * collected. The factory methods set the mode in the arguments: ADD carries a local image path and
 * a source, and EDIT carries a serialized AddCollectBean. onBindView fills the form, then builds a
 * board list whose selected item lives in boardId. It then asks for location permission so a
 * single location fix can fill latitude, longitude and address, and finally loads the boards.
 * submitData checks the subject and the board, then either uploads the file or sends the edit, and
 * goes back on success.
 */
package cn.valderio.nomad.view

import android.Manifest
import android.app.AlertDialog
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.TextView

import cn.valderio.nomad.Constants
import cn.valderio.nomad.R
import cn.valderio.nomad.bean.AddCollectBean
import cn.valderio.nomad.bean.BoardBean
import cn.valderio.nomad.bean.UserBoardBean
import cn.valderio.nomad.glide.GlideApp
import cn.valderio.nomad.http.BaseObserver
import cn.valderio.nomad.service.Services
import cn.valderio.nomad.view.base.ActionBarFragment

import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener

import java.io.File

import me.lanmezo.http.HttpException
import me.lanmezo.libs.util.KeyboardUtils
import me.lanmezo.libs.util.LogUtils
import me.lanmezo.libs.util.ObjectUtils
import me.lanmezo.libs.util.ToastUtils
import me.lanmezo.permission.PermissionActivity
import me.lanmezo.permission.interf.IPermission
import me.lanmezo.permission.util.SettingUtil
import me.lanmezo.widget.ShapeImageView
import me.lanmezo.widget.recycler.CommonAdapter
import me.lanmezo.widget.recycler.RecyclerHolder

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class AddCollectFragment : ActionBarFragment() {
    /**
     * Assigned only in EDIT mode. Only the EDIT branches read it, because reading it earlier would
     * throw for an uninitialized lateinit.
     */
    lateinit var bean: AddCollectBean
    /**
     * Zero means no board is chosen, and submitData refuses to send in that case. Tapping a row or
     * loading the bean in EDIT mode sets it.
     */
    var boardId = 0
    lateinit var mAdapter: CommonAdapter<BoardBean>
    private var mLocationClient: AMapLocationClient? = null
    var path: String? = null
    private var source = 0
    var type = Constants.ADD
    /**
     * Latitude and longitude stay empty strings until a location fix succeeds, and they are
     * uploaded as they are.
     */
    private var latitude = ""
    private var longitude = ""
    /**
     * In EDIT mode this starts as the bean's place. A successful location fix may later overwrite
     * it.
     */
    private var address: String? = ""
    override fun onBindView(savedInstanceState: Bundle?) {
        path = arguments!!.getString("path")
        type = arguments!!.getInt("type")
        // The EDIT factory puts no source, so Bundle.getInt returns 0 here. That 0 is then passed
        // to getBoardList.
        source = arguments!!.getInt("source")
        LogUtils.d(source)
        requireView().findViewById<Toolbar>(R.id.toolbar).inflateMenu(R.menu.collect_menu)
        // The listener returns true only for the sign item, which marks the click as handled.
        // Other items fall through.
        requireView().findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.menu_sign) {
                submitData()
                true
            } else {
                false
            }
        }
        if (type == Constants.ADD) {
            requireView().findViewById<Toolbar>(R.id.toolbar).setTitle(R.string.add_collect)
            GlideApp.with(context!!).load(path).into(requireView().findViewById<ShapeImageView>(R.id.image))
        } else if (type == Constants.EDIT) {
            bean = arguments!!.getSerializable("bean") as AddCollectBean
            requireView().findViewById<Toolbar>(R.id.toolbar).setTitle(R.string.edit_collect)
            requireView().findViewById<TextView>(R.id.delete_collect).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.delete_collect).setOnClickListener {
                deleteCollect(
                    bean.id
                )
            }
            // Preselecting the bean's board makes its row highlighted and lets submitData pass the
            // board check without a new tap.
            boardId = bean.board_id
            address = bean.place
            requireView().findViewById<TextView>(R.id.locationInfo).text = address
            GlideApp.with(context!!).load(bean.url).into(requireView().findViewById<ShapeImageView>(R.id.image))
            requireView().findViewById<EditText>(R.id.subject).setText(bean.subject)
        }
        // Each row compares boardId with its own id to choose a background. The bean parameter
        // here shadows the fragment's bean field.
        mAdapter = object : CommonAdapter<BoardBean>() {
            override fun getLayoutId() = R.layout.item_collect

            override fun convert(
                holder: RecyclerHolder<out RecyclerHolder<*>?>,
                bean: BoardBean,
                position: Int
            ) {
                // The row's layout params are replaced so every row fills the list's width.
                holder.itemView.layoutParams =
                    RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
                holder.getTextView(R.id.title).text = bean.subject
                holder.getTextView(R.id.count).text = bean.count
                if (boardId == bean.id) {
                    holder.itemView.setBackgroundResource(R.drawable.bg_item_f5_4)
                } else {
                    holder.itemView.setBackgroundResource(R.color.bg_f)
                }
                // Selects this board and redraws the highlight
                holder.setOnClickListener {
                    if (boardId != bean.id) {
                        boardId = bean.id
                        // Rebinding every row clears the highlight on the row that was selected
                        // before.
                        notifyDataSetChanged()
                    }
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        // The request code 10 is not checked in any callback.
        PermissionActivity.request(
            context, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 10,
            object : IPermission {
                override fun permissionGranted(requestCode: Int) {
                    // Gets instance of the AMapLocationClient
                    mLocationClient = AMapLocationClient(context)
                    val locationListener =
                        AMapLocationListener { location ->
                            // Stores the coordinates and shows the address on success
                            if (location.errorCode == 0) {
                                latitude = location.latitude.toString()
                                longitude = location.longitude.toString()
                                // The three parts are joined with no separator. For example, city
                                // "A", district "B" and street "C" give "ABC".
                                address = location.city + location.district + location.street
                                requireView().findViewById<TextView>(R.id.locationInfo).text = address
                            } else {
                                Log.e(
                                    "----", "location Error, ErrCode:"
                                            + location.errorCode + ", errInfo:"
                                            + location.errorInfo
                                )
                            }
                        }
                    mLocationClient!!.setLocationListener(locationListener)

                    // Creates the default location request parameters
                    val locationRequest = AMapLocationClientOption()
                    locationRequest.locationMode =
                        AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
                    // A once-only request stops after the first result. Without the address flag,
                    // the city, district and street fields could come back empty.
                    locationRequest.isOnceLocation = true
                    locationRequest.isNeedAddress = true
                    mLocationClient!!.setLocationOption(locationRequest)

                    // Starts a single location request
                    mLocationClient!!.startLocation()
                }

                // When permission is denied, this dialog offers a route to the system settings.
                // The location fields keep their empty defaults.
                override fun permissionDenied(requestCode: Int, denyList: List<String>) {
                    AlertDialog.Builder(activity)
                        .setTitle(R.string.hint)
                        .setMessage(R.string.location_hint)
                        .setPositiveButton(R.string.go_setting) { dialog, which ->
                            dialog.dismiss()
                            SettingUtil.go2Setting(activity)
                        }
                        .setNegativeButton(R.string.cancel) { dialog, which -> dialog.dismiss() }
                        .create()
                        .show()
                }

                // Cancelling the request only shows a toast, so no location is taken.
                override fun permissionCanceled(requestCode: Int) {
                    ToastUtils.showShort(R.string.location_cancel_hint)
                }
            })
        getBoardList()
    }

    /**
     * Deletes the picture on the server by its id. On success it shows a toast and goes back to
     * the previous screen.
     */
    private fun deleteCollect(img_id: Int) {
        addObserver(Services.api.delImg(img_id), object : BaseObserver<Any>(activity!!) {
            override fun onSuccess(t: Any?) {
                ToastUtils.showShort(R.string.delete_collect)
                activity!!.onBackPressed()
            }

            override fun onError(e: HttpException) {
                ToastUtils.showShort(e.message)
            }
        })
    }

    private fun submitData() {
        // The keyboard is hidden before any check, so a validation toast is not covered by it.
        KeyboardUtils.hideSoftInput(requireView().findViewById<EditText>(R.id.subject))
        // An empty subject stops the submit before any network call.
        if (ObjectUtils.isEmpty(requireView().findViewById<EditText>(R.id.subject).text)) {
            ToastUtils.showShort(R.string.please_enter_add_des)
            return
        }
        if (boardId == 0) {
            ToastUtils.showShort(R.string.please_select_board)
            return
        }
        // ADD wraps the file at path as an image/jpg multipart part named "file". It sends that
        // part with the board, subject, coordinates and address, and passes an empty string for
        // one more field.
        if (type == Constants.ADD) {
            val file: File = File(path!!)
            val requestBody: RequestBody = RequestBody.create(MediaType.parse("image/jpg"), file)
            val photo: MultipartBody.Part = MultipartBody.Part.createFormData("file", file.name, requestBody)
            addObserver(Services.api.imgUpload(boardId, requireView().findViewById<EditText>(R.id.subject).text.toString(),
                    "", longitude, latitude, address!!, photo), object : BaseObserver<Any>(activity!!) {
                override fun onSuccess(t: Any?) {
                    ToastUtils.showShort(R.string.add_success)
                    activity!!.onBackPressed()
                }

                override fun onError(e: HttpException?) {
                    ToastUtils.showShort(e!!.message)
                }
            })
        } else if (type == Constants.EDIT) {
            // EDIT sends only the bean's id, the chosen board, the new subject and an empty
            // string. The coordinates and address are not sent again.
            addObserver(
                    Services.api.editImg(
                            bean.id,
                            boardId,
                            requireView().findViewById<EditText>(R.id.subject).text.toString(),
                            ""
                    ), object : BaseObserver<Any>(activity!!) {
                override fun onSuccess(t: Any?) {
                    ToastUtils.showShort(R.string.edit_success)
                    activity!!.onBackPressed()
                }

                override fun onError(e: HttpException?) {
                    ToastUtils.showShort(e!!.message)
                }
            })
        }
    }

    private fun getBoardList() {
        // Only page 1 is requested. The result replaces the adapter's whole list, and the rows
        // redraw against the current boardId.
        addObserver(Services.api.getBoardList(Constants.id, 1, source), object : BaseObserver<UserBoardBean>() {
            override fun onSuccess(t: UserBoardBean) {
                mAdapter.datas = t.list
            }

            override fun onError(e: HttpException) {
                ToastUtils.showShort(e.message)
            }
        })
    }

    /**
     * Releases the location client, but only if one was created after permission was granted.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        KeyboardUtils.hideSoftInput(requireView().findViewById<EditText>(R.id.subject))
        mLocationClient?.onDestroy()
    }

    override fun getLayoutId() = R.layout.fragment_addcollect

    companion object {
        /**
         * Builds the ADD screen for a local image. The path must point to a readable file, because
         * submitData opens it for upload.
         */
        fun newInstance(source: Int, path: String): AddCollectFragment {
            val bundle = Bundle()
            bundle.putString("path", path)
            bundle.putInt("source", source)
            bundle.putInt("type", Constants.ADD)
            val fragment = AddCollectFragment()
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Builds the EDIT screen. The bean supplies the id, board, place, image url and subject
         * shown in the form.
         */
        fun newInstance(bean: AddCollectBean): AddCollectFragment {
            val bundle = Bundle()
            bundle.putInt("type", Constants.EDIT)
            bundle.putSerializable("bean", bean)
            val fragment = AddCollectFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
