/*
 * Shows one level of a member's course-material tree as a list of common and private files and
 * folders, and runs copy, move, delete, rename, create-folder and search actions on it through a
 * CourseMaterialViewModel. Arguments are read in onCreate, views and click handlers are built in
 * renderContentPage, dialogs are created in onActivityCreated, and onViewCreated wires LiveData
 * observers and starts the first load. User actions call ViewModel methods, and the matching
 * status LiveData drives the loading dialog and toasts. A successful change posts a
 * RefreshFolderEvent, and every registered instance showing that folder's operateId leaves edit
 * mode and reloads.
 */
package com.zenritec.function.courseMaterial.viewController.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.fragment.DefaultConcreteFragment
import base.fragment.NetworkState
import base.fragment.createLoadingView
import base.kotlin.util.show
import base.kotlin.util.showAlertDialog
import com.zenritec.chatui.QuasaraApplication
import com.zenritec.chatui.R
import com.zenritec.chatui.activity.PreviewPhotoActivity
import com.zenritec.chatui.courseGenerator.presentation.view.popuopwindow.CommonOptionPickerWindow
import com.zenritec.chatui.model.ITextData
import com.zenritec.chatui.model.TemporaryMusicModel
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.function.audioPlay.TemporaryPlayerActivity
import com.zenritec.function.courseMaterial.event.RefreshFolderEvent
import com.zenritec.function.courseMaterial.viewController.REQUEST_MODIFY_FOLDER
import com.zenritec.function.courseMaterial.viewController.activity.CourseMaterialActivity
import com.zenritec.function.courseMaterial.viewController.activity.CourseMaterialFolderActivity
import com.zenritec.function.courseMaterial.viewController.activity.SearchCourseMaterialActivity
import com.zenritec.function.courseMaterial.viewController.adapter.viewBinder.CommonFileViewBinder
import com.zenritec.function.courseMaterial.viewController.adapter.viewBinder.CommonFolderViewBinder
import com.zenritec.function.courseMaterial.viewController.adapter.viewBinder.PrivateFileViewBinder
import com.zenritec.function.courseMaterial.viewController.adapter.viewBinder.PrivateFolderViewBinder
import com.zenritec.function.courseMaterial.viewModel.CourseMaterialViewModel
import com.zenritec.function.courseMaterial.vo.BizFile
import com.zenritec.function.courseMaterial.vo.CommonFile
import com.zenritec.function.courseMaterial.vo.CommonFolder
import com.zenritec.function.courseMaterial.vo.FileOperate
import com.zenritec.function.courseMaterial.vo.FileTransferParamsCarrier
import com.zenritec.function.courseMaterial.vo.FileType
import com.zenritec.function.courseMaterial.vo.PrivateFile
import com.zenritec.function.courseMaterial.vo.PrivateFolder
import com.zenritec.function.markDownCourseMaterial.viewController.GapItemDecoration
import com.velnoro.factory.TipDialogFactory
import com.velnoro.view.InputTxtDialog
import com.velnoro.view.LoadingView
import com.velnoro.view.TipDialog
import de.greenrobot.event.EventBus
import me.drakeet.multitype.MultiTypeAdapter

class CourseMaterialFragment : DefaultConcreteFragment() {

	companion object {
		val TAG: String = CourseMaterialFragment::class.java.simpleName

		/**
		 * Packs the launch values into the arguments bundle; onCreate reads back agentId,
		 * memberId, parentFile and createFolderEnable from it.
		 */
		fun newInstance(agentId: Int, memberId: Int, parentId: Int, operateId: Int, parentFile: BizFile?, createFolderEnable: Boolean): CourseMaterialFragment {
			val instance = CourseMaterialFragment()
			val bundle = Bundle()
			bundle.putInt("agentId", agentId)
			bundle.putInt("memberId", memberId)
			bundle.putInt("parentId", parentId)
			bundle.putInt("operateId", operateId)
			bundle.putSerializable("parentFile", parentFile)
			bundle.putSerializable("createFolderEnable", createFolderEnable)
			instance.arguments = bundle
			return instance
		}
	}

	private lateinit var fileAdapter: MultiTypeAdapter
	private lateinit var ivCreateFolder: ImageView
	private lateinit var loadingDialog: LoadingView
	private lateinit var mInputTxtDialog: InputTxtDialog

	private lateinit var vEdit: View
	private lateinit var vDock: View
	private lateinit var vFileCopy: View
	private lateinit var vFileMove: View
	private lateinit var vFileDelete: View
	private lateinit var vFileRename: View
	private lateinit var vSearch: View
	private lateinit var tvSelectAll: TextView
	private lateinit var privateFolderOperationsPicker: CommonOptionPickerWindow<PrivateFolder>

	/**
	 * Bundle.getInt returns 0 for a missing key, so this stays null only when the fragment has no
	 * arguments bundle at all; the null checks below catch only that case.
	 */
	var memberId: Int? = null
	private var agentId: Int? = null
	var parentFile: BizFile? = null

	private var createFolderEnable = false

	private lateinit var courseMaterialViewModel: CourseMaterialViewModel
	private lateinit var mAlertDialog: TipDialog

	/**
	 * The codes are what the private-folder picker listener dispatches on: 1 opens the delete
	 * confirmation and 2 opens the rename dialog.
	 */
	private val operations = listOf(PrivateFolderOperation("删除", 1), PrivateFolderOperation("重命名", 2))

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		arguments?.let {
			agentId = it.getInt("agentId")
			memberId = it.getInt("memberId")
			parentFile = it.getSerializable("parentFile") as? BizFile
			createFolderEnable = it.getBoolean("createFolderEnable")
		}

		// Scoped to this fragment, so the ViewModel and its LiveData outlive a configuration
		// change of the fragment.
		courseMaterialViewModel = ViewModelProviders.of(this).get(CourseMaterialViewModel::class.java)
		// Paired with the unregister in onDestroy; onEvent receives refresh broadcasts for as long
		// as the fragment exists, not only while its view does.
		EventBus.getDefault().register(this)
	}


	/**
	 * initAdapter must run before the RecyclerView is given fileAdapter, because the adapter is a
	 * lateinit field created there.
	 */
	override fun renderContentPage(inflater: LayoutInflater, container: ViewGroup?): View {
		val contentView = inflater.inflate(R.layout.fragment_course_material, container, false)
		initAdapter()
		val rlFiles = contentView.findViewById<RecyclerView>(R.id.rlFiles)
		rlFiles.adapter = fileAdapter
		rlFiles.addItemDecoration(GapItemDecoration())
		rlFiles.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)

		vDock = contentView.findViewById(R.id.vDock)

		vFileCopy = contentView.findViewById<View>(R.id.llFileCopy).apply {
			setOnClickListener {
				// A blank id string means no selected item has a positive fileId, so the picker is
				// not opened.
				val fileIds = getSelectedFileIds()
				if (fileIds.isBlank()) {
					GlobalToast.showFailureToast(activity, "当前没有选中文件")
					return@setOnClickListener
				}
				// Copy keeps edit mode and the selection, while move below cancels editing first;
				// both open the folder picker with the selected ids and the source operateId,
				// which falls back to -1 when there is no parent file.
				startActivityForResult(getIntent().setClass(requireActivity(), CourseMaterialFolderActivity::class.java)
					.putExtra("memberId", memberId)
					.putExtra("parentId", parentFile?.parentFileId)
					.putExtra("operateId", parentFile?.operateId)
					.putExtra("transferParams", FileTransferParamsCarrier(parentFile?.operateId
						?: -1, fileIds, FileTransferParamsCarrier.Companion.COPY)), REQUEST_MODIFY_FOLDER)
			}
		}

		vFileMove = contentView.findViewById<View>(R.id.llFileMove).apply {
			setOnClickListener {
				val fileIds = getSelectedFileIds()
				if (fileIds.isBlank()) {
					GlobalToast.showFailureToast(activity, "当前没有选中文件")
					return@setOnClickListener
				}
				courseMaterialViewModel.cancelEdit()
				startActivityForResult(getIntent().setClass(activity!!, CourseMaterialFolderActivity::class.java)
					.putExtra("memberId", memberId)
					.putExtra("parentId", parentFile?.parentFileId)
					.putExtra("operateId", parentFile?.operateId)
					.putExtra("transferParams", FileTransferParamsCarrier(parentFile?.operateId
						?: -1, fileIds, FileTransferParamsCarrier.Companion.MOVE)), REQUEST_MODIFY_FOLDER)
			}
		}

		vFileDelete = contentView.findViewById<View>(R.id.llFileDelete).apply {
			setOnClickListener {
				// The confirmed delete uses the ViewModel overload without a folder argument,
				// unlike the private-folder picker, which passes the long-pressed folder.
				mAlertDialog.showAlertDialog("是否删除文件?", {
					if (memberId == null) {
						GlobalToast.showFailureToast(activity!!, "操作失败")
						return@showAlertDialog
					}
					courseMaterialViewModel.deleteFile(memberId!!, parentFile?.operateId ?: -1)
				})
			}
		}

		vFileRename = contentView.findViewById<View>(R.id.llFileRename).apply {
			setOnClickListener {
				// Blank input is rejected with a toast and the dialog stays open; it is hidden
				// only when renameFileStatus reports LOADED.
				mInputTxtDialog.setTitle("重命名")
				mInputTxtDialog.show {
					if (it.isNullOrBlank()) {
						GlobalToast.showFailureToast(activity, "请输入文件名")
						return@show
					}
					courseMaterialViewModel.renameFile(it!!)
				}
			}
		}
		vSearch = contentView.findViewById(R.id.vSearch)
		vEdit = contentView.findViewById(R.id.vEdit)
		tvSelectAll = contentView.findViewById<TextView>(R.id.tvAll).apply {
			setOnClickListener {
				courseMaterialViewModel.handelFileSelectAll()
			}
		}

		contentView.findViewById<TextView>(R.id.tvSearch).apply {
			setOnClickListener {
				startActivityForResult(getIntent().setClass(activity!!, SearchCourseMaterialActivity::class.java)
					.apply {
						putExtra("agentId", agentId)
						putExtra("memberId", memberId)
						putExtra("parentId", parentFile?.parentFileId)
						putExtra("operateId", parentFile?.operateId)
					}, REQUEST_MODIFY_FOLDER)
				activity!!.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out)
			}
		}
		ivCreateFolder = contentView.findViewById<ImageView>(R.id.ivCreateFolder).apply {
			setOnClickListener { createFolder() }
			// Only fragments launched with createFolderEnable set offer folder creation; opening a
			// private folder enables it and opening a common folder disables it.
			visibility = if (!createFolderEnable) View.GONE else View.VISIBLE
		}

		contentView.findViewById<TextView>(R.id.tvEdit)?.setOnClickListener { courseMaterialViewModel.cancelEdit() }
		return contentView
	}

	override fun onViewCreated(view: View, bundle: Bundle?) {
		super.onViewCreated(view, bundle)
		// Replaces the whole item list on every emission, treating null as empty, and redraws all
		// rows.
		courseMaterialViewModel.files().observe(this, Observer {
			fileAdapter.setItems(it
				?: listOf<BizFile>())
			fileAdapter.notifyDataSetChanged()
		})

		// While the request runs a non-cancelable loading dialog blocks the screen; on success the
		// input dialog closes and a refresh event for this folder's operateId makes this fragment
		// reload through onEvent.
		courseMaterialViewModel.createFolderStatus().observe(this, Observer {
			if (it == NetworkState.LOADING) {
				loadingDialog.loadingNoCancel("操作中,请稍候")
			} else if (it == NetworkState.LOADED) {
				mInputTxtDialog.hide()
				loadingDialog.endloading()
				displayContentPage()
				EventBus.getDefault().post(RefreshFolderEvent(intArrayOf(parentFile?.operateId ?: -1)))
			} else {
				loadingDialog.endloading()
				// Network failures get a fixed message, other errors show their own msg, and a
				// missing error falls back to a generic text.
				GlobalToast.showFailureToast(activity, if (it?.error == base.fragment.Error.ERROR_NETWORK) "请检查网络是否可用" else it?.error?.msg
					?: "未知错误")
			}
		})

		courseMaterialViewModel.grabFilesStatus().observe(this, Observer {
			if (it == NetworkState.LOADING) {
				displayLoadingPage()
			} else if (it == NetworkState.LOADED) {
				displayContentPage()
			} else {
				// An empty result is reported on the fail page with its own message rather than as
				// an empty list.
				val errorMsg = when (it?.error) {
					base.fragment.Error.ERROR_NETWORK -> "请检查网络是否可用"
					base.fragment.Error.ERROR_EMPTY -> "没找到相关素材"
					else -> it?.error?.msg ?: "未知错误"
				}
				configFailPage(errorMsg, true)
				displayFailPage()
			}

		})

		// Returning here leaves only the three observers above registered, so no load starts and
		// the edit, operation, delete, select-all and rename observers are never attached.
		if (agentId == null || memberId == null) {
			configFailPage("数据异常", false)
			displayFailPage()
			return
		}

		// Edit mode swaps the search bar for the edit bar and shows the operations dock.
		courseMaterialViewModel.isEditing().observe(this, Observer {
			vDock.visibility = if (it == true) View.VISIBLE else View.GONE
			vSearch.visibility = if (it == true) View.GONE else View.VISIBLE
			vEdit.visibility = if (it == true) View.VISIBLE else View.GONE
		})

		// Each operation button is shown only if the ViewModel lists it for the current selection;
		// a null or empty list hides all four.
		courseMaterialViewModel.fileOperate().observe(this, Observer {
			if (it.isNullOrEmpty()) {
				vFileCopy.visibility = View.GONE
				vFileMove.visibility = View.GONE
				vFileDelete.visibility = View.GONE
				vFileRename.visibility = View.GONE
				return@Observer
			}

			vFileCopy.visibility = if (it.contains(FileOperate.COPY)) View.VISIBLE else View.GONE
			vFileMove.visibility = if (it.contains(FileOperate.MOVE)) View.VISIBLE else View.GONE
			vFileDelete.visibility = if (it.contains(FileOperate.DELETE)) View.VISIBLE else View.GONE
			// Renaming is only offered when exactly one file is selected
			vFileRename.visibility = if (it.contains(FileOperate.RENAME) &&
				(courseMaterialViewModel.selectedFiles().value?.size ?: 0) == 1) View.VISIBLE else View.GONE
		})

		// The fail page's retry action asks the ViewModel to repeat its last load.
		setRetry { courseMaterialViewModel.retry() }
		// A non-positive agentId is sent as 0, for example -3 becomes 0; with no parent file both
		// the operate and parent ids are sent as -1.
		courseMaterialViewModel.grabCourseMaterial(if (agentId!! > 0) agentId!! else 0, memberId!!, parentFile?.operateId
			?: -1, parentFile?.parentFileId ?: -1)

		courseMaterialViewModel.deleteFilesStatus().observe(this, Observer {
			if (it == NetworkState.LOADING) {
				loadingDialog.loadingNoCancel("操作中,请稍候")
			} else if (it == NetworkState.LOADED) {
				loadingDialog.endloading()
				GlobalToast.showSuccessToast(activity, "删除成功")
				EventBus.getDefault().post(RefreshFolderEvent(intArrayOf(parentFile?.operateId ?: -1)))
			} else {
				loadingDialog.endloading()
				GlobalToast.showFailureToast(activity, if (it?.error == base.fragment.Error.ERROR_NETWORK) "请检查网络是否可用" else it?.error?.msg
					?: "未知错误")
			}
		})

		courseMaterialViewModel.isSelectedAll().observe(this, Observer {
			tvSelectAll.text = if (it == true) {
				"全不选"
			} else {
				"全选"
			}
		})

		courseMaterialViewModel.renameFileStatus().observe(this, Observer {
			if (it == NetworkState.LOADING) {
				loadingDialog.loadingNoCancel("操作中,请稍候")
			} else if (it == NetworkState.LOADED) {
				loadingDialog.endloading()
				mInputTxtDialog.hide()
				GlobalToast.showSuccessToast(activity, "操作成功")
				EventBus.getDefault().post(RefreshFolderEvent(intArrayOf(parentFile?.operateId ?: -1)))
			} else {
				loadingDialog.endloading()
				GlobalToast.showFailureToast(activity, if (it?.error == base.fragment.Error.ERROR_NETWORK) "请检查网络是否可用" else it?.error?.msg
					?: "未知错误")
			}
		})


	}

	/**
	 * Dialogs and the picker are created here, after the view exists; observers that use them rely
	 * on LiveData delivering values only once the lifecycle is started, which comes after this
	 * call.
	 */
	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		loadingDialog = createLoadingView(activity!!)

		mInputTxtDialog = InputTxtDialog(activity!!)
		mAlertDialog = TipDialogFactory.createExtraDialog(activity!!)
		privateFolderOperationsPicker = CommonOptionPickerWindow<PrivateFolder>(activity!!).apply {
			setOnOptionPickListener(object : CommonOptionPickerWindow.OnOptionPickListener<PrivateFolder> {
				// The cast holds because the picker is only ever filled from the operations list,
				// and folder is the long-pressed item passed to display.
				override fun onOptionPick(option: ITextData?, folder: PrivateFolder?) {
					when ((option as PrivateFolderOperation).code) {
						1 -> {
							mAlertDialog.showAlertDialog("是否删除文件?", {
								if (memberId == null) {
									GlobalToast.showFailureToast(activity!!, "操作失败")
									return@showAlertDialog
								}
								courseMaterialViewModel.deleteFile(memberId!!, parentFile?.operateId ?: -1, folder!!)
							})
						}
						2 -> {
							mInputTxtDialog.setTitle("重命名")
							mInputTxtDialog.show {
								val txtIsEmpty = it.isNullOrBlank()
								if (txtIsEmpty) {
									GlobalToast.showFailureToast(activity, "请输入文件名")
									return@show
								}
								courseMaterialViewModel.renameFile(it!!, folder!!)
							}
						}
					}
				}
			})
		}
	}

	/**
	 * Every item type first offers its click to handelFileItemClick; only when that returns false
	 * does a file open its preview or a folder open a nested CourseMaterialActivity. Private
	 * folders open with folder creation enabled and common folders with it disabled.
	 */
	private fun initAdapter() {
		fileAdapter = MultiTypeAdapter().apply {
			register(CommonFile::class.java, CommonFileViewBinder().apply {
				onItemClick {
					val handled = courseMaterialViewModel.handelFileItemClick(it)
					if (!handled) {
						handleFilePreviewAction(it)
					}
				}

				onItemLongClick {
					courseMaterialViewModel.handleFileItemLongClick(it)
				}

				onItemCheckBtnClick {
					courseMaterialViewModel.handleFileItemCheck(it)
				}
			})
			register(CommonFolder::class.java, CommonFolderViewBinder().apply {
				onItemClick {
					val handled = courseMaterialViewModel.handelFileItemClick(it)
					if (!handled) {
						startActivityForResult(getIntent().setClass(activity!!, CourseMaterialActivity::class.java)
							.putExtra("agentId", agentId)
							.putExtra("memberId", memberId)
							.putExtra("operateId", it.operateId)
							.putExtra("parentId", it.parentFileId)
							.putExtra("parentFile", it)
							.putExtra("createFolderEnable", false), REQUEST_MODIFY_FOLDER)
					}
				}
			})
			register(PrivateFile::class.java, PrivateFileViewBinder().apply {
				onItemClick {
					val handled = courseMaterialViewModel.handelFileItemClick(it)
					if (!handled) {
						handleFilePreviewAction(it)
					}
				}

				onItemLongClick {
					courseMaterialViewModel.handleFileItemLongClick(it)
				}

				onItemCheckBtnClick {
					courseMaterialViewModel.handleFileItemCheck(it)
				}

			})
			register(PrivateFolder::class.java, PrivateFolderViewBinder().apply {
				onItemClick {
					val handled = courseMaterialViewModel.handelFileItemClick(it)
					if (!handled) {
						startActivityForResult(getIntent().setClass(activity!!, CourseMaterialActivity::class.java)
							.putExtra("agentId", agentId)
							.putExtra("memberId", memberId)
							.putExtra("parentId", it.parentFileId)
							.putExtra("operateId", it.operateId)
							.putExtra("parentFile", it)
							.putExtra("createFolderEnable", true), REQUEST_MODIFY_FOLDER)
					}
				}
				onItemLongClick {
					// The window's decor view anchors the picker; nothing is shown if the fragment
					// is no longer attached to an activity.
					activity?.window?.decorView?.let { parent ->
						privateFolderOperationsPicker.display(parent, it, mutableListOf<ITextData>(operations[0], operations[1]))
					}
				}

				onItemCheckBtnClick {
					courseMaterialViewModel.handleFileItemCheck(it)
				}
			})
		}
	}

	/**
	 * Starts from the host activity's own intent, so its extras are carried into the next screen
	 * before setClass retargets it; a new empty Intent is used when there is no host intent.
	 */
	private fun getIntent(): Intent = if (activity?.intent == null) Intent() else activity!!.intent

	/**
	 * Joins the positive fileIds of the current selection with commas and drops the trailing
	 * comma, for example ids 5, 0 and 12 give "5,12". A null selection or one with no positive ids
	 * gives a blank string.
	 */
	private fun getSelectedFileIds(): String {
		val selectedFileIds = courseMaterialViewModel.selectedFiles().value?.let {
			return@let StringBuffer().apply { it.forEach { if (it.fileId > 0) append("${it.fileId}" + ",") } }.toString()
				.let { if (it.isBlank()) it else it.substring(0, it.length - 1) }
		} ?: ""
		return selectedFileIds
	}

	/**
	 * The parent operateId is passed as null when there is no parent file, and the creator name is
	 * read from the application's current user.
	 */
	private fun createFolder() {
		if (memberId == null) {
			GlobalToast.showFailureToast(activity!!, "数据异常")
			return
		}
		mInputTxtDialog.setTitle("新建文件夹")
		mInputTxtDialog.show {
			val txtIsEmpty = it.isNullOrBlank()
			if (txtIsEmpty) {
				GlobalToast.showFailureToast(activity, "请输入文件名")
				return@show
			}
			courseMaterialViewModel.createFolder(memberId!!, parentFile?.operateId, it!!, QuasaraApplication.user?.teacher?.name)
		}
	}

	override fun onDestroy() {
		super.onDestroy()
		EventBus.getDefault().unregister(this)
	}

	/**
	 * EventBus calls this by its method name. It reloads only when the event lists this fragment's
	 * operateId, with -1 meaning the root: an event for [7] refreshes the fragment showing folder
	 * 7 and is ignored by the root list.
	 */
	fun onEvent(refreshFolderEvent: RefreshFolderEvent) {
		if (refreshFolderEvent.operateIds.isNotEmpty() && refreshFolderEvent.operateIds.contains(parentFile?.operateId ?: -1)) {
			courseMaterialViewModel.cancelEdit()
			courseMaterialViewModel.retry()
		}
	}

	/**
	 * Folders and file types other than video, image and audio do nothing here.
	 */
	private fun handleFilePreviewAction(file: BizFile) {
		fun previewFile(type: FileType, content: String?) {
			when (type) {
				FileType.VIDEO -> if (content != null && content.contains("http")) {
					val intent = Intent(Intent.ACTION_VIEW)
					val uri = Uri.parse(content)
					intent.setDataAndType(uri, "video/*")
					startActivity(intent)
				} else {
					GlobalToast.showFailureToast(activity, "无效视频")
				}
				FileType.IMAGE -> {
					// The image check only looks for "jpg" or "png" anywhere in the lowercased
					// content, not at the extension.
					val isValid = content != null && (content.toLowerCase().contains("jpg") || content.toLowerCase().contains("png"))
					if (isValid) {
						startActivity(Intent(activity, PreviewPhotoActivity::class.java)
							.putExtra("imageUrl", content))
					} else {
						GlobalToast.showFailureToast(activity, "无效图片")
					}
				}
				FileType.AUDIO -> if (content != null && content.contains("http")) {
					// Audio also needs content containing "http" and opens the in-app player with
					// that URL.
					val temporaryMusic = TemporaryMusicModel("", content)
					val toPlayer = Intent(activity, TemporaryPlayerActivity::class.java).putExtra("audio", temporaryMusic)
					startActivity(toPlayer)
				} else {
					GlobalToast.showFailureToast(activity, "无效音频")
				}
				else -> {
				}
			}
		}
		when (file) {
			is CommonFile -> {
				previewFile(file.fileType, file.content)
			}
			is PrivateFile -> {
				previewFile(file.fileType, file.content)
			}
			else -> {
			}
		}
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}

	/**
	 * Adapts a label and operation code to ITextData so the option picker can display it.
	 */
	private class PrivateFolderOperation(private val label: String, val code: Int) : ITextData {
		override fun getText(): String = label
	}
}
