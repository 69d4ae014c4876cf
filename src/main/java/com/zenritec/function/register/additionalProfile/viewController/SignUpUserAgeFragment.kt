/*
 * Shows a signup step where the user picks one or more age ranges from a three-column grid, with
 * the earlier role and gender choices shown as a summary line. All state is in an activity-scoped
 * view model, so this screen reads and writes the same instance as the other steps hosted by that
 * activity. Taps on a grid item are passed to the view model's setAge, and the grid redraws
 * whenever the view model's age option list changes. The Next button checks that at least one
 * option is checked before moving to the interest step. A separate link saves the profile straight
 * away.
 */
package com.zenritec.function.register.additionalProfile.viewController

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zenritec.chatui.R
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.function.register.additionalProfile.viewModel.SignUpAdditionalUserProfileViewModel
import com.zenritec.function.register.model.AgeOption
import com.zenritec.function.register.model.UserGender
import com.zenritec.function.register.model.UserRole

class SignUpUserAgeFragment : Fragment() {

    private lateinit var ageOptionAdapter: AgeOptionAdapter
    private lateinit var signUpAdditionalUserProfileViewModel: SignUpAdditionalUserProfileViewModel
    companion object {
        val TAG: String = SignUpUserAgeFragment::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        signUpAdditionalUserProfileViewModel = run {
            // Scoping to the activity rather than this fragment lets the view model outlive this
            // step. It throws if the fragment is not attached to an activity.
            ViewModelProviders.of(activity ?: throw IllegalStateException("SignUpAdditionalUserProfileActivity was missing"))[SignUpAdditionalUserProfileViewModel::class.java]
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val scrollableContainerView = inflater.inflate(R.layout.scrollable_vertically_container,container,false)
        scrollableContainerView.setBackgroundColor(Color.parseColor("#ececec"))
        val scrollView = scrollableContainerView.findViewById<ScrollView>(R.id.scrollable_container)
        // Inflating into the scroll view returns the scroll view itself
        val mainView =
        inflater.inflate(R.layout.fragment_sign_up_user_age,scrollView)
        val rvAgeOptions = mainView.findViewById<RecyclerView>(R.id.rvAgeOptions)
        // Three columns wide, so for example seven options fill rows of 3, 3 and 1.
        rvAgeOptions.layoutManager = GridLayoutManager(requireContext(),3,RecyclerView.VERTICAL,false)
        ageOptionAdapter = AgeOptionAdapter().apply {
            // The adapter only reports the tapped option; the check state is changed in the view
            // model, and that change reaches the grid through the observer in onViewCreated.
            onItemClickListener = { signUpAdditionalUserProfileViewModel.setAge(it) }
        }
        rvAgeOptions.adapter = ageOptionAdapter
        val btnNext = mainView.findViewById<Button>(R.id.btnNext)
        btnNext.setOnClickListener { _ ->
            var isAllUnselected = true
            // If the option list has no value yet, the flag stays true and the failure toast is
            // shown.
            signUpAdditionalUserProfileViewModel.ageOptions().value?.forEach {
                if(it.checked){
                    isAllUnselected = false
                }
            }
            if (isAllUnselected){
                GlobalToast.showFailureToast(requireContext(),"请选择您孩子的年龄")
            }else {
                // The interest step replaces this one in the content container and is put on the
                // back stack, so Back returns here. If fragmentManager is null, nothing happens.
                fragmentManager?.beginTransaction()
                    ?.replace(R.id.content, SignUpUserInterestFragment())
                    ?.addToBackStack(null)
                    ?.commit()
            }
        }

        // Role text comes first, then gender with a leading space; a parent with a boy gives "家长
        // 男孩". If no role matches, the text starts with the space, and if neither matches it is
        // empty.
        var roleGenderTxt = StringBuffer()
        if (signUpAdditionalUserProfileViewModel.role().value == UserRole.role_parent){
            roleGenderTxt.append("家长")
        }else if (signUpAdditionalUserProfileViewModel.role().value == UserRole.role_teacher){
            roleGenderTxt.append("老师")
        }
        if ( signUpAdditionalUserProfileViewModel.gender().value == UserGender.gender_boy){
            roleGenderTxt.append(" 男孩")
        }else if (signUpAdditionalUserProfileViewModel.gender().value == UserGender.gender_girl){
            roleGenderTxt.append(" 女孩")
        }
        mainView.findViewById<TextView>(R.id.tvSelectedOptions).text = roleGenderTxt.toString()


        // The safe call skips the listener if the layout has no such view. The link saves the
        // profile without requiring an age choice.
        mainView.findViewById<TextView>(R.id.tvJumpProfileSetting)?.setOnClickListener {
            signUpAdditionalUserProfileViewModel.saveUserAdditionProfile()
        }

        return scrollView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observing with viewLifecycleOwner stops updates when the view is destroyed. This avoids
        // binding a destroyed adapter if the fragment is later shown again from the back stack.
        signUpAdditionalUserProfileViewModel.ageOptions().observe(viewLifecycleOwner,
            Observer<List<AgeOption>> { t -> ageOptionAdapter.submitList(t) })
    }

    /**
     * The diff callback treats two items as the same only when they are equal. It treats their
     * contents as the same when the id and checked flag both match.
     */
    private class AgeOptionAdapter : ListAdapter<AgeOption,AgeOptionAdapter.ViewHolder>(object : DiffUtil.ItemCallback<AgeOption>(){
        override fun areItemsTheSame(oldItem: AgeOption, newItem: AgeOption): Boolean {
            return oldItem == newItem
        }
        override fun areContentsTheSame(oldItem: AgeOption, newItem: AgeOption): Boolean {
            return oldItem.id == newItem.id && oldItem.checked == newItem.checked
        }
    }) {

        class ViewHolder(itemView : View): RecyclerView.ViewHolder(itemView){
            val ivAgeOptionCheckStatus: ImageView = itemView.findViewById(R.id.ivAgeOptionCheckStatus)
            val tvAgeOptionTxt: TextView = itemView.findViewById(R.id.tvAgeOptionTxt)
        }

        // Stays null until the fragment sets it, and while null, taps are ignored.
        var onItemClickListener : ((AgeOption) -> Unit)? = null

        override fun onCreateViewHolder(parent: ViewGroup,
                                        viewType: Int): ViewHolder
                = ViewHolder(
            LayoutInflater.from(parent.context).inflate(
            R.layout.register_age_item, parent, false))

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val ageOption = getItem(position)
            holder.tvAgeOptionTxt.text = ageOption.ageRages
            holder.ivAgeOptionCheckStatus.setImageResource(if (ageOption.checked) R.drawable.register_circle_picked else R.drawable.register_circle_unpicked)
            // Each bind sets a new listener that holds that position's current option, so a
            // recycled holder reports the option it now shows.
            holder.itemView.setOnClickListener {
                onItemClickListener?.invoke(ageOption)
            }
        }

    }

}
