package filePicker

import android.app.Activity
import android.content.ContentUris
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment
import filePicker.internal.data.MediaFilterType

/**
 * 列出媒体库里某一类型的文件（新的在前）；选中后把文件的 Uri 作为结果数据返回，
 * 调用方给的 payload 原样带回
 */
class CharlesFragment : Fragment() {

    companion object {
        fun newInstance(payload: Payload?, type: MediaFilterType): CharlesFragment {
            return CharlesFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("payload", payload)
                    putSerializable("type", type)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val type = requireArguments().getSerializable("type") as MediaFilterType
        val uris = ArrayList<Uri>()
        val names = ArrayList<String>()
        requireContext().contentResolver.query(
            type.contentUri,
            arrayOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME),
            null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC"
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                uris.add(ContentUris.withAppendedId(type.contentUri, cursor.getLong(0)))
                names.add(cursor.getString(1) ?: "")
            }
        }
        return ListView(requireContext()).apply {
            adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, names)
            setOnItemClickListener { _, _, position, _ ->
                val data = Intent().setData(uris[position])
                (arguments?.getSerializable("payload") as? Payload)?.let { data.putExtra("payload", it) }
                requireActivity().setResult(Activity.RESULT_OK, data)
                requireActivity().finish()
            }
        }
    }
}
