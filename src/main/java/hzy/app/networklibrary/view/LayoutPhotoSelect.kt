/*
 * A FrameLayout that shows a grid of chosen images or videos. The user can add more from the
 * gallery, long-press to drag them into a new order, delete them and preview them. initData or one
 * of the setData overloads must run first: they build the adapter and the drag callback once and
 * fill mList. While isSelectAll is false, mList ends with a placeholder bean marked isAdd that
 * stands for the add button, and every count, preview and upload loop uses that flag to decide
 * whether the last element is real. requestUploadPhoto uploads local paths to OSS and swaps in the
 * returned names, then pushEvent posts the comma-joined list as a PhotoSelectEvent.
 */
package hzy.app.networklibrary.view

import android.Manifest
import android.app.Activity
import android.content.Context
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import cn.luck.picture.lib.PictureSelector
import cn.luck.picture.lib.config.PictureConfig
import cn.luck.picture.lib.config.PictureMimeType

import hzy.app.networklibrary.R
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.PhotoListBean
import hzy.app.networklibrary.basbean.PhotoSelectEvent
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.getImageInfo
import hzy.app.networklibrary.util.startPreviewImageActivity
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.imagepick.ImageInfo
import hzy.app.osslibrary.OSSUploadProgressCallback
import hzy.app.osslibrary.OSSUploadUtil

import org.greenrobot.eventbus.EventBus

/**
 * 照片选择布局(适用图片和视频)
 */
class LayoutPhotoSelect(mContext: Context, attributeSet: AttributeSet?=null) : FrameLayout(mContext, attributeSet) {
    /**
     * Maximum number of real items. It is compared with mList size, minus the placeholder when one
     * is present, to decide whether the add cell is shown and how many more items the gallery may
     * return.
     */
    private var SELECT_LIMIT_NUM = 9
    /**
     * Passed both to the gallery's forResult and into every PhotoSelectEvent, so a receiver can
     * tell which picker produced a result.
     */
    private var requestCode: Int=188
    private var defaultAddImg :Int=0
    /**
     * When true, the grid never gets an add placeholder: the second setData marks the list full,
     * and deleteItem does not put the add cell back.
     */
    private var isDefaultSelectAll: Boolean = false
    /**
     * Read-only mode: initData and the second setData append no add cell, delete icons are hidden,
     * and a preview takes every element.
     */
    private var isOnlyChakan: Boolean=false
    private var mList = ArrayList<PhotoListBean>()
    /**
     * True when mList holds only real items with no trailing add placeholder; every size
     * calculation subtracts one when it is false. It is copied into callback through setSelectAll
     * wherever setData or deleteItem change it.
     */
    private var isSelectAll :Boolean=false
    private lateinit var view:View
    private var mAdapter: BaseRecyclerAdapter<PhotoListBean>? = null
    private var mClickListener: ClickListener?=null
    private var mWidth: Int=0
    private var spanCount: Int=0
    private var isVod :Boolean=false//是否是点播
    /**
     * Collects every bean removed through deleteItem.
     */
    private lateinit var mListDelete: ArrayList<PhotoListBean>
    /**
     * Assigned only in initPhotoRecyclerAdapter. setData and deleteItem call setSelectAll on it,
     * so the adapter must be built before those paths run.
     */
    private lateinit var callback: MyItemTouchHelperCallBack<PhotoListBean>
    /**
     * Last comma-joined path string given to pushEvent; cleared to empty during construction.
     */
    var photo : String = ""
    get(){return field}

    fun getList(): java.util.ArrayList<PhotoListBean>{
        return mList
    }

    //判断是否选择了视频
    fun isSelectVideo():Boolean{
        // Returns on the first element reporting a video, checking every entry of mList in order.
        for (item in mList){
            if (item.isVideo())return true
        }
        return false
    }
    //判断是否选择了图片
    fun isSelectPhoto():Boolean{
         // While isSelectAll is false, mList still holds the add placeholder, so this returns true
         // whenever that cell is present, even with no real item.
         return mList.size>0
    }

    /**
     * The layout is inflated first so that view exists for later lookups; the width and span set
     * here are replaced by initData or setData.
     */
    init {
        init(mContext)
        mWidth = AppUtil.getDisplayW()
        spanCount = 3
        photo = ""
    }
    private fun init(mContext: Context) {
        // With a non-null root, inflate attaches the layout to this FrameLayout and returns the
        // root, so view is this container rather than the inflated child.
        this.view = LayoutInflater.from(mContext).inflate(R.layout.layout_photo_select, this)
        this.view.layoutParams= ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT)
        this.mListDelete = ArrayList()
        this.mList = ArrayList()
    }

    /**
     * @param mContext
     * @param max                    可选择最大数量
     * @param requestCode
     * @param photo_num_tip_text     可选择数量提示
     * @param mWidth
     * @param spanCount              可选择图片每行数量
     * @param defaultAddImg          添加照片默认图片
     * @param isDefaultSelectAll     是否默认已全选
     * @param isOnlyChakan           是否只是查看
     */
    fun initData(mContext: BaseActivity, max: Int=9, requestCode: Int=188, photo_num_tip_text: TextView?=null, mWidth: Int = AppUtil.getDisplayW(), spanCount: Int = 3, defaultAddImg: Int = R.drawable.default_add_img,
                 fragment: BaseFragment?=null,isVod :Boolean=false,isDefaultSelectAll: Boolean=false,isOnlyChakan: Boolean=false
    ) {
        // Resets the grid: clears mList and, unless the grid starts full or read-only, seeds it
        // with a single add placeholder. The adapter is built only on the first call; later calls
        // just refresh it. Unlike setData, this does not call callback.setSelectAll.
        this.isOnlyChakan=isOnlyChakan
        this.isVod=isVod
        this.defaultAddImg=defaultAddImg
        this.mWidth = mWidth
        this.spanCount = spanCount
        this.requestCode = requestCode
        this.SELECT_LIMIT_NUM = max
        mList.clear()
        this.isDefaultSelectAll=isDefaultSelectAll
        this.isSelectAll=isDefaultSelectAll
        // Example: with the default arguments, mList becomes [add] and isSelectAll stays false, so
        // the counter reads 0/9.
        if (!isDefaultSelectAll && !isOnlyChakan){
            val bean=PhotoListBean()
            bean.isAdd=true
            mList.add(bean)
        }
        // The adapter is built around mList itself, so later clears and refills of the same list
        // only need a notify.
        if (mAdapter == null) {
            val recycler_photo= this.view.findViewById(R.id.recycler_view_photo) as RecyclerView
            mAdapter = initPhotoRecyclerAdapter(mContext,recycler_photo, mList, photo_num_tip_text,fragment)
        }else if (null != mAdapter){
            mAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Leaves out the add placeholder. With isSelectAll false and four entries (three photos plus
     * add), this returns 3. initPhotoSelector uses the result to limit how many more items may be
     * picked.
     */
    fun getCurrentRealImgListSize(): Int {
        return if (isSelectAll){
            mList.size
        }else{
            mList.size-1
        }
    }

    /**
     * @param mContext
     * @param images                 已选择图片list
     * @param max                    可选择最大数量
     * @param requestCode
     * @param mWidth
     * @param spanCount              可选择图片每行数量
     * @param defaultAddImg          添加照片默认图片
     * @param photo_num_tip_text     可选择数量提示
     */
    fun setData(mContext: BaseActivity, images: ArrayList<PhotoListBean>, max: Int, requestCode: Int, mWidth: Int = AppUtil.getDisplayW(), spanCount: Int = 4, defaultAddImg: Int = R.drawable.default_add_img, isVod :Boolean=false,photo_num_tip_text: TextView?=null, fragment: BaseFragment?=null) {
        // Replaces the whole list with images, then appends an add placeholder if there is room.
        // Example: max 9 with 9 images gives isSelectAll true and no add cell, while 8 images give
        // 9 entries whose last is the add cell. This overload ignores isDefaultSelectAll and
        // isOnlyChakan.
        this.isVod=isVod
        this.defaultAddImg=defaultAddImg
        this.mWidth = mWidth
        this.spanCount = spanCount
        this.requestCode = requestCode
        this.SELECT_LIMIT_NUM = max
        // The adapter has to exist before callback.setSelectAll below, because callback is only
        // assigned while the adapter is built.
        if (mAdapter == null) {
            val recycler_photo= this.view.findViewById(R.id.recycler_view_photo) as RecyclerView
            mAdapter = initPhotoRecyclerAdapter(mContext,recycler_photo, mList, photo_num_tip_text,fragment)
        }
        mList.clear()
        mList.addAll(images)
        if (mList.size < SELECT_LIMIT_NUM) {
            isSelectAll=false
            callback.setSelectAll(isSelectAll)
            val bean = PhotoListBean()
            bean.isAdd = true
            mList.add(bean)
        }else{
            isSelectAll=true
            callback.setSelectAll(isSelectAll)
        }
        if (mAdapter != null) {
            mAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Appends images after the current real items. The trailing placeholder is removed first; each
     * bean is then marked as video according to isVod and, if asked, gets its own hash code as id.
     * The placeholder comes back only if room remains.
     */
    fun setData(mContext: BaseActivity, images: ArrayList<PhotoListBean>, photo_num_tip_text: TextView? = null, isNeedId:Boolean=false, fragment: BaseFragment? = null) {
        if (mAdapter == null) {
            val recycler_photo= this.view.findViewById(R.id.recycler_view_photo) as RecyclerView
            mAdapter = initPhotoRecyclerAdapter(mContext,recycler_photo, mList, photo_num_tip_text,fragment)
        }
        // Drops the add placeholder so new beans land after the real items instead of after the
        // add cell.
        if (!isSelectAll && mList.size>0 && mList[mList.size-1].isAdd){
            mList.removeAt(mList.size-1)
        }
        for (bean in images){
            // A non-zero id makes the delete button go through clickDeleteNeedDialog when a
            // listener is set.
            if (isNeedId)bean.id=bean.hashCode()
            bean.isVideo=isVod
            mList.add(bean)
        }
        // Full mode never adds a placeholder. Read-only mode leaves isSelectAll unchanged and
        // appends nothing.
        if (isDefaultSelectAll){
            this.isSelectAll=true
            callback.setSelectAll(isSelectAll)
        }else if (!isOnlyChakan){
            // Example: max 9, with 6 existing plus 2 new, gives 8 real items; that is below 9, so
            // an add cell is appended and the next bind shows 8/9.
            if (mList.size < SELECT_LIMIT_NUM) {
                this.isSelectAll=false
                callback.setSelectAll(isSelectAll)
                val bean = PhotoListBean()
                bean.isAdd = true
                mList.add(bean)
            }else{
                this.isSelectAll=true
                callback.setSelectAll(isSelectAll)
            }
        }
        if (mAdapter != null) {
            mAdapter!!.notifyDataSetChanged()
        }
    }

    fun setClickListener(listener: ClickListener){
        this.mClickListener=listener
    }

    /**
     * 创建图片适配器
     */
    private fun initPhotoRecyclerAdapter(mContext: BaseActivity, recyclerView: RecyclerView, photos: java.util.ArrayList<PhotoListBean>,photo_num_tip_text: TextView?, fragment: BaseFragment?): BaseRecyclerAdapter<PhotoListBean> {
        // Declared lateinit because the long-click handler below refers to it before the helper is
        // created at the end of this method.
        lateinit var mItemTouchHelper: ItemTouchHelper
        recyclerView.isNestedScrollingEnabled=false
        val padding = StringUtil.dp2px(12f)
        val selectorPadding = StringUtil.dp2px(6f)
        val floatPadding = StringUtil.dp2px(2f)
        // The right padding is reduced by floatPadding because each cell already carries
        // floatPadding on its right side.
        recyclerView.setPadding(padding,0,padding-floatPadding,0)
        // For mWidth 1080, padding 36, floatPadding 6 and span 3: (1080 - 36 - 36 + 6) / 3 gives
        // 338 per cell.
        val itemWidth=(mWidth-padding-padding+floatPadding)/spanCount
        //如果是默认一行的情况下
        val addItemWidth =if (spanCount==1)(mWidth-padding-padding+floatPadding)/4 else itemWidth
        val maxItemWidth=itemWidth-floatPadding
        val maxAddItemWidth=addItemWidth-floatPadding
        // Cell height adds selectorPadding below the image; img_layout's bottom padding keeps that
        // space free.
        val maxHeight=itemWidth+selectorPadding//最大的高度
        // Lets the click handlers built inside the adapter ask for a holder's current position;
        // assigned right after construction.
        var adapterRef :BaseRecyclerAdapter<PhotoListBean>? = null
        val adapter = object : BaseRecyclerAdapter<PhotoListBean>(R.layout.photo_item_add_photo, photos) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            // Runs for each bound row and rewrites the counter text each time, so the counter
            // follows every notify.
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val bean = photos[position]
                    val itemView=holder.itemView
                    // The counter leaves out the add placeholder when present: four entries with
                    // isSelectAll false read 3/9.
                    if (isSelectAll){
                        photo_num_tip_text?.text="${photos.size}/$SELECT_LIMIT_NUM"
                    }else{
                        photo_num_tip_text?.text="${photos.size-1}/$SELECT_LIMIT_NUM"
                    }
                    val img_layout = itemView.findViewById(R.id.img_layout) as FrameLayout
                    viewSetLayoutParamsWh(img_layout,itemWidth,maxHeight)
                    img_layout.setPadding(0,0,floatPadding,selectorPadding)
                    // Add cell: the image is cleared and replaced by the defaultAddImg background,
                    // and the delete and video icons are hidden. Clearing matters because a
                    // recycled holder may still show an earlier photo.
                    if (bean.isAdd){
                        viewSetLayoutParamsWh(itemView.findViewById(R.id.img_photo) as ImageView,maxAddItemWidth,maxAddItemWidth)
                        (itemView.findViewById(R.id.img_photo) as ImageView).setImageBitmap(null)
                        (itemView.findViewById(R.id.img_photo) as ImageView).setImageDrawable(null)
                        (itemView.findViewById(R.id.img_photo) as ImageView).setBackgroundResource(defaultAddImg)
                        val delete_img=itemView.findViewById(R.id.img_delete) as ImageView
                        delete_img.visibility=View.GONE
                        val video_tip_img=itemView.findViewById(R.id.video_tip_img) as ImageView
                        video_tip_img.visibility=View.GONE
                    }else{
                        // Real item: the background is reset to 0 to undo an earlier add-cell
                        // binding, then the rounded image is loaded at the inner size.
                        viewSetLayoutParamsWh(itemView.findViewById(R.id.img_photo) as ImageView,maxItemWidth,maxItemWidth)
                        (itemView.findViewById(R.id.img_photo) as ImageView).setBackgroundResource(0);
                        (itemView.findViewById(R.id.img_photo) as ImageView).setImageDrawable(null)
                        (itemView.findViewById(R.id.img_photo) as ImageView).setImageURLRound(bean.getPhotoPath(), StringUtil.dp2px(6f),true,maxItemWidth,maxItemWidth)
                        val delete_img=itemView.findViewById(R.id.img_delete) as ImageView
                        delete_img.visibility=if (isOnlyChakan) View.GONE else View.VISIBLE
                        if (bean.isVideo) {
                            val video_tip_img=itemView.findViewById(R.id.video_tip_img) as ImageView
                            video_tip_img.visibility=View.VISIBLE
                        }else{
                            val video_tip_img=itemView.findViewById(R.id.video_tip_img) as ImageView
                            video_tip_img.visibility=View.GONE
                        }
                    }
                    (itemView.findViewById(R.id.img_delete) as ImageView).setOnClickListener {
                        if (AppUtil.isFastClick())return@setOnClickListener
                        // The position is looked up from the holder when clicked, not taken from
                        // bind time, since drags and deletions move items after binding.
                        val pos=adapterRef!!.getRealPosition(holder)
                        val itemBean=photos[pos]
                        // When a listener exists, beans with a non-zero id go through its
                        // confirmation hook, and deleteItem runs only once deleteConfirm is
                        // called. Beans with id 0, or any bean when there is no listener, are
                        // deleted at once.
                        if (itemBean.id != 0) {
                            if (null != mClickListener) {
                                mClickListener?.clickDeleteNeedDialog(object : DeleteConfirmListener {
                                    override fun deleteConfirm() {
                                        deleteItem(itemBean, pos, photo_num_tip_text)
                                    }
                                })
                            }else{
                                deleteItem(itemBean, pos, photo_num_tip_text)
                            }
                        }else{
                            deleteItem(itemBean, pos, photo_num_tip_text)
                        }
                    }
                }
            }
        }
        adapterRef=adapter
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            // Long-press starts a drag only for real items; the add cell cannot be moved.
            override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                val bean=photos[position]
                if (!bean.isAdd)mItemTouchHelper.startDrag(holder)
            }

            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (holder is MainViewHolder) {
                    //防止连点
                    if (AppUtil.isFastClick()) return
                    // The current position is read from the holder, so the item is the right one
                    // even after reordering.
                    val pos=adapterRef!!.getRealPosition(holder)
                    val bean = photos[pos]
                    // The add cell opens the gallery. In video mode, a real item is passed to the
                    // listener with its cover and video paths. Otherwise, a preview of the real
                    // items opens at pos.
                    if (bean.isAdd){
                        photoClick(mContext,fragment)
                    }else{
                        if (isVod){
                            mClickListener?.clickOpenVideoAct(bean.photoPath,bean.videoPath)
                        }else{
                            val itemView=holder.itemView
                            val photoList = ArrayList<ImageInfo>()
                            // When not full, the trailing add cell is skipped. Since it is always
                            // last, pos still matches the image indices.
                            if (isSelectAll||isOnlyChakan) {
                                for (bean in photos) {
                                    // Each ImageInfo is built against the clicked cell's
                                    // ImageView, not against each item's own view.
                                    photoList.add(getImageInfo(mContext, bean.photoPath, itemView.findViewById(R.id.img_photo) as ImageView))
                                }
                            } else {
                                for ((index, bean) in photos.withIndex()) {
                                    //最后一条是添加状态
                                    if (index < photos.size - 1) {
                                        val path = bean.photoPath
                                        photoList.add(getImageInfo(mContext, path, itemView.findViewById(R.id.img_photo) as ImageView))
                                    }
                                }
                            }
                            startPreviewImageActivity(mContext, photoList, pos,false)
                        }
                    }
                }
            }
        })

        // Drag support is wired last: callback gets the same photos list and adapter and is stored
        // in the field that setData and deleteItem update.
        val mLayoutManager = GridLayoutManager(mContext, spanCount)
        mLayoutManager.orientation = LinearLayoutManager.VERTICAL
        val mDefaultItemAnimator = recyclerView.itemAnimator
        // A zero change duration makes change animations instant when rows rebind.
        mDefaultItemAnimator.changeDuration = 0
        recyclerView.layoutManager = mLayoutManager
        recyclerView.adapter = adapter
        adapter.isLongClick = true
        this.callback = MyItemTouchHelperCallBack(mContext, photos, adapter)
        mItemTouchHelper = ItemTouchHelper(callback)
        mItemTouchHelper.attachToRecyclerView(recyclerView)
        return adapter
    }

    /**
     * Removes the bean at pos, records it in mListDelete and reports it to the listener. If the
     * grid was full and is not in default-full mode, the freed slot brings back the add
     * placeholder and the whole list refreshes. Example: max 9 with 9 items; deleting one leaves 8
     * plus add and the counter reads 8/9.
     */
    private fun deleteItem(itemBean: PhotoListBean, pos: Int, photo_num_tip_text: TextView?) {
        mListDelete!!.add(itemBean)
        mList.removeAt(pos)
        if (null != mAdapter) {
            mAdapter!!.notifyItemRemoved(pos)
        }
        // In default-full mode no add cell returns, so the list just shrinks and the counter uses
        // the full size.
        if (!this.isDefaultSelectAll&&isSelectAll){
            this.isSelectAll=false
            callback.setSelectAll(isSelectAll)
            val bean = PhotoListBean()
            bean.isAdd = true
            mList.add(bean)
            if (null != mAdapter) {
                mAdapter!!.notifyDataSetChanged()
            }
        }
        if (isSelectAll){
            photo_num_tip_text?.text="${mList.size}/$SELECT_LIMIT_NUM"
        }else{
            photo_num_tip_text?.text="${mList.size-1}/$SELECT_LIMIT_NUM"
        }
        mClickListener?.deleteInfo(itemBean)
    }

    /**
     * 照片点击，从图库选择
     */
    fun photoClick(mContext: BaseActivity, fragment: BaseFragment?) {
        // Refuses to open the gallery when no slot remains. With isSelectAll false, mList counts
        // the add cell, so one is added back: max 9 with 4 entries leaves 9 - 4 + 1 = 6 slots.
        if (isSelectAll){
            if (SELECT_LIMIT_NUM - mList.size==0){
                mContext.showToast("最多选择" + SELECT_LIMIT_NUM + "张")
                return
            }
        }else{
            if (SELECT_LIMIT_NUM - mList.size + 1==0){
                mContext.showToast("最多选择" + SELECT_LIMIT_NUM + "张")
                return
            }
        }
        uploadPhoto(mContext,fragment)
    }

    interface DeleteConfirmListener {
        fun deleteConfirm()
    }

    /**
     * 上传图片
     */
    private fun uploadPhoto(mContext: BaseActivity, fragment: BaseFragment?) {
        // Goes straight to the permission request and gallery launch in initPhotoSelector.
        initPhotoSelector(mContext,fragment,isVod)
    }

    /**
     * @param photo  拼接好的字符串
     * 发送图片选择后的图片（图片和视频共用、均用此方法）
     */
    internal fun pushEvent(mContext: BaseActivity,photo:String,baseFragment: BaseFragment?) {
        // eventType is the fragment's hash code when a fragment is given, otherwise the
        // activity's, so a receiver can match the event to its own screen.
        this.photo = photo
        val photoSelectEvent = PhotoSelectEvent()
        val activityId= baseFragment?.hashCode() ?:mContext.hashCode()
        photoSelectEvent.eventType = activityId.toString()
        photoSelectEvent.requestCode = requestCode
        photoSelectEvent.photo = photo
        EventBus.getDefault().post(photoSelectEvent)
    }

    /**
     * 上传图片
     */
    fun requestUploadPhoto(mContext: BaseActivity,baseFragment: BaseFragment?=null) {
        // Shows a loading dialog, then either posts the existing paths at once or uploads the
        // local ones first.
        LogUtil.show("===Thread:${Thread.currentThread().name}======","picture")
        AppUtil.hideInput(mContext as Activity)
        mContext.showDialogLoading(true,false)
        val upImgViews = ArrayList<String>()
        val uploadImgViews = ArrayList<String>()
        // Paths starting with http, in any case, are kept as they are; every other path is queued
        // for OSS. upImgViews keeps the full order so uploaded names can be swapped in place.
        if (isSelectAll) {
            for (i in 0 until mList.size) {
                upImgViews.add(mList[i].getPhotoPath())
                if (!mList[i].getPhotoPath().startsWith("http",true))uploadImgViews.add(mList[i].getPhotoPath())
            }
        }else{
            for (i in 0 until mList.size-1) {//最后一条是添加照片
                upImgViews.add(mList[i].getPhotoPath())
                if (!mList[i].getPhotoPath().startsWith("http",true)){
                    uploadImgViews.add(mList[i].getPhotoPath())
                }
            }
        }
        // Nothing local to upload: the paths are joined with commas and posted at once. Example:
        // [a, b] becomes "a,b".
        if (uploadImgViews.size == 0) {//判断是否需要上传OSS
            var photo = ""
            if (mListDelete.isEmpty()) {
                for (url in upImgViews) {
                    photo = if (TextUtils.isEmpty(photo)) "$photo$url" else "$photo,$url"
                }
                pushEvent(mContext,photo,baseFragment)
            } else {
                for (url in upImgViews) {
                    photo = if (TextUtils.isEmpty(photo)) "$photo$url" else "$photo,$url"
                }
                pushEvent(mContext,photo,baseFragment)
            }
        } else {
            // imgSize counts uploads still outstanding. Each success lowers it and the last one
            // posts the event, so the result order follows upImgViews positions, not the order in
            // which uploads finish.
            var imgSize = uploadImgViews.size
            for (i in uploadImgViews.indices) {
                if (isVod){
                    OSSUploadUtil.uploadOss(mContext, uploadImgViews[i], Constant.DIR_VOD, object : OSSUploadProgressCallback {
                        override fun onUploading(current: Int, currentSize: String, totalSize: String) {
                            // Video uploads update the loading dialog with the current progress
                            // value.
                            mContext.showDialogLoading(true, false, true, current)
                        }
                        override fun onSuccess(fileName: String, filePath: String) {
                            // Replaces the local path with the returned file name. If the same
                            // local path is listed twice, each success replaces the earliest copy
                            // not yet replaced.
                            imgSize--
                            if (upImgViews.contains(filePath)) {
                                upImgViews[upImgViews.indexOf(filePath)] = fileName
                            }
                            // Reached only after every upload has succeeded; a failure leaves
                            // imgSize above zero, so no event is posted.
                            if (imgSize == 0) {
                                var photo = ""
                                for (url in upImgViews) {
                                    photo = if (TextUtils.isEmpty(photo)) "$photo$url" else "$photo,$url"
                                }
                                LogUtil.show("--------------$photo","picture")
                                // The progress dialog is switched back before the event is sent.
                                mContext.showDialogLoading(true, false, false)
                                pushEvent(mContext,photo,baseFragment)
                            }
                        }

                        override fun onFail() {
                            // A failed video upload shows a toast and closes the dialog.
                            mContext.showToast(mContext.getString(R.string.shangchuanshipin_fail))
                            mContext.showDialogLoading(false)
                        }

                    })
                }else{
                    // Image uploads go to the image directory and report no progress.
                    OSSUploadUtil.uploadOss(mContext, uploadImgViews[i], Constant.DIR_IMG, object : OSSUploadProgressCallback {
                        override fun onUploading(current: Int, currentSize: String, totalSize: String) {

                        }

                        override fun onSuccess(fileName: String, filePath: String) {
                            imgSize--
                            if (upImgViews.contains(filePath)) {
                                upImgViews[upImgViews.indexOf(filePath)] = fileName
                            }
                            // Same completion rule as for video: the event is posted only once all
                            // image uploads have succeeded.
                            if (imgSize == 0) {
                                var photo = ""
                                for (url in upImgViews) {
                                    photo = if (TextUtils.isEmpty(photo)) "$photo$url" else "$photo,$url"
                                }
                                LogUtil.show("Thread:${Thread.currentThread().name}====picture:$photo","picture")
                                pushEvent(mContext,photo,baseFragment)
                            }
                        }

                        override fun onFail() {
                            // On failure the dialog is closed through runOnUiThread.
                            mContext.runOnUiThread {
                                mContext.showDialogLoading(false)
                            }
                        }

                    })
                }
            }

        }
    }

    /**
     * Asks for storage read and write permissions first. Once granted, it opens the gallery for
     * images or videos, created on the fragment when one is given, otherwise on the activity.
     */
    private fun initPhotoSelector(mContext: BaseActivity, fragment: BaseFragment?,isVod :Boolean) {
        val activity = mContext as Activity
        StringUtil.requestPermissions(activity, object : BasePermission {
            override fun grantPermission(name: String) {
                val mSelector=if (fragment!=null) {
                    PictureSelector.create(fragment as Fragment)
                }else{
                    PictureSelector.create(mContext)
                }
                val selectorModel= mSelector
                        .openGallery(if (isVod) PictureMimeType.ofVideo() else PictureMimeType.ofImage())
                // Remaining capacity: max 9 with 3 real items allows 6 more. With a limit of 1,
                // maxSelectNum is skipped and SINGLE selection is used instead.
                if (SELECT_LIMIT_NUM >1)selectorModel.maxSelectNum(SELECT_LIMIT_NUM - getCurrentRealImgListSize())
                selectorModel.theme(R.style.picture_QQ_style)
                        .previewImage(true)
                        .previewVideo(true)
                        .imageSpanCount(3)
                        .selectionMode(if (SELECT_LIMIT_NUM ==1) PictureConfig.SINGLE else PictureConfig.MULTIPLE)// 单选 or 多选
                        .isCamera(false)// 是否显示拍照按钮
                        .isGif(true)// 是否显示gif图片
                        .isZoomAnim(true)// 图片列表点击 缩放效果
                        .enableCrop(false)// 是否裁剪

                        .compress(false)// 是否压缩
                        .synOrAsy(true)// 同步true或异步false 压缩
                        .videoMaxSize(100)// 视频大小
                        .minimumCompressSize(100)// 小于多少kb的图片不压缩
                        .forResult(requestCode)//结果回调onActivityResult code
            }

            // Both denial paths show the same explanation dialog.
            override fun deniedAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(mContext as Activity,mContext.getString(R.string.duxie_quxian_jujue_tip_text))
            }

            override fun deniedNoAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(mContext as Activity,mContext.getString(R.string.duxie_quxian_jujue_tip_text))
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    /**
     * Only clickOpenVideoAct must be implemented; the other two have empty defaults.
     */
    interface ClickListener {
        fun clickOpenVideoAct(photo: String, url :String)
        fun clickDeleteNeedDialog(deleteListener: DeleteConfirmListener){}
        fun deleteInfo(item: PhotoListBean){}
    }
}
