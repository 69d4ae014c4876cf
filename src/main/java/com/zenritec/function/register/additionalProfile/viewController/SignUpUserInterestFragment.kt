/*
 * Shows a three-column grid of interest options for the additional sign-up profile and lets the
 * user finish that step. All state lives in an activity-scoped view model: tapping an option calls
 * setInterest, and the fragment redraws only when that model's interests LiveData emits a new
 * list, which it hands to the adapter. The view model must be fetched in onCreate before
 * onCreateView reads it. The next button checks that a role and at least one age are chosen before
 * asking the model to save the profile.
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
import com.zenritec.function.register.model.InterestOption
import com.zenritec.function.register.model.UserGender
import com.zenritec.function.register.model.UserRole

class SignUpUserInterestFragment:Fragment() {
    private lateinit var signUpAdditionalUserProfileViewModel: SignUpAdditionalUserProfileViewModel
    private lateinit var interestOptionAdapter: InterestOptionAdapter

    companion object {
        private val TAG = SignUpUserInterestFragment::class.java.simpleName
    }

    /**
     * Gets the view model from the host activity, so it is shared with the other steps in that
     * activity; a fragment with no activity fails here with an exception.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.let {
            signUpAdditionalUserProfileViewModel =
                    ViewModelProviders.of(it).get(SignUpAdditionalUserProfileViewModel::class.java)
        }?: throw IllegalStateException("SignUpAdditionalUserProfileActivity was missing")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.scrollable_vertically_container,container,false)
        root.setBackgroundColor(Color.parseColor("#ececec"))
        val scrollView = root.findViewById<ScrollView>(R.id.scrollable_container)
        // With a non-null parent, inflate attaches the layout to the scroll view and returns the
        // scroll view itself, so the view lookups below search from it.
        val contentView = inflater.inflate(R.layout.fragment_sign_up_user_interest,scrollView)
        val rvInterestOptions = contentView.findViewById<RecyclerView>(R.id.rvInterestOptions)
        rvInterestOptions.layoutManager =
                GridLayoutManager(requireContext(),3,RecyclerView.VERTICAL,false)
        val interestOptionAdatper=InterestOptionAdapter()
        // Clicks do not toggle the item locally; the model decides the new state, and the change
        // comes back through the observer in onViewCreated.
        interestOptionAdatper.setOnItemClickListener {interestOption ->
            signUpAdditionalUserProfileViewModel.setInterest(interestOption)
        }

        interestOptionAdapter=interestOptionAdatper
        rvInterestOptions.adapter=interestOptionAdatper
        val btnNext = contentView.findViewById<Button>(R.id.btnNext)

        // Checks run in order and stop at the first failure with a toast: a null role fails first,
        // then a missing age; only when both pass is the profile saved.
        btnNext.setOnClickListener {
            if(signUpAdditionalUserProfileViewModel.role().value==null){
                GlobalToast.showFailureToast(requireContext(),"请选择用户角色")
                return@setOnClickListener
            }
            var isAgeUnchecked = true
            // The flag stays true if no age is checked or the age list is null, so both cases
            // block saving.
            signUpAdditionalUserProfileViewModel.ageOptions().value?.forEach {if(it.checked){isAgeUnchecked=false} }

            if(isAgeUnchecked){
                GlobalToast.showFailureToast(requireContext(),"请选择您孩子的年龄")
                return@setOnClickListener
            }

            signUpAdditionalUserProfileViewModel.saveUserAdditionProfile()
        }

        // Builds the summary once from the model's current values and does not observe them, so it
        // shows the choices made before this screen. For example, a parent with a girl and two
        // checked ages gives the parent word, then the girl word, then both age texts, each joined
        // by a space.
        val sbSelectedUserProfile = StringBuffer()

        if(signUpAdditionalUserProfileViewModel.role().value==UserRole.role_parent){
            sbSelectedUserProfile.append("家长")
        }else if(signUpAdditionalUserProfileViewModel.role().value==UserRole.role_teacher){
            sbSelectedUserProfile.append("老师")
        }

        if(signUpAdditionalUserProfileViewModel.gender().value==UserGender.gender_boy){
            sbSelectedUserProfile.append(" 男孩")
        }else if(signUpAdditionalUserProfileViewModel.gender().value==UserGender.gender_girl) {
            sbSelectedUserProfile.append(" 女孩")
        }
        signUpAdditionalUserProfileViewModel.ageOptions().value?.forEach {
            if(it.checked){
                sbSelectedUserProfile.append(" ${it.ageRages}")
            }
        }

        val tvSelectedUserProfile = contentView.findViewById<TextView>(R.id.tvSelectedOptions)
        tvSelectedUserProfile.text = sbSelectedUserProfile.toString()

        return scrollView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Uses the view's lifecycle so the observer is removed when the view is destroyed and is
        // not added twice when the view is recreated.
        signUpAdditionalUserProfileViewModel.interests().observe(viewLifecycleOwner, Observer {
            interestOptionAdapter.submitList(it)
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Matches items by equality and treats contents as the same when id and checked match, so a
     * change to the text alone does not trigger a rebind.
     */
    private class InterestOptionAdapter:ListAdapter<InterestOption, InterestOptionAdapter.ViewHolder>(object: DiffUtil.ItemCallback<InterestOption>(){
        override fun areItemsTheSame(oldItem: InterestOption, newItem: InterestOption): Boolean {
            return oldItem==newItem
        }

        override fun areContentsTheSame(oldItem: InterestOption, newItem: InterestOption): Boolean {
            return oldItem.id==newItem.id&&oldItem.checked==newItem.checked
        }

    })   {
        private var onItemClickListener:((InterestOption)->Unit)? = null
        // Passing null clears the listener, so taps on items then do nothing.
        fun setOnItemClickListener(onItemClickListener:((InterestOption)->Unit)?){this.onItemClickListener=onItemClickListener}

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.register_interest_item
                    ,parent,false)
            )
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val interestOption = getItem(position)
            holder.tvInterestOptionTxt.text = interestOption.text
            holder.ivInterestOptionCheckStatus.setImageResource(if(interestOption.checked) R.drawable.register_circle_picked else R.drawable.register_circle_unpicked)
            // The listener captures the item bound at this moment; a rebind after submitList
            // replaces it with the current item.
            holder.itemView.setOnClickListener{
                onItemClickListener?.invoke(interestOption)
            }
        }

        // Looks up the text and check-mark views once per holder, so binding does not repeat
        // findViewById.
        class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView) {
            val tvInterestOptionTxt: TextView = itemView.findViewById(R.id.tvInterestOptionTxt)
            val ivInterestOptionCheckStatus: ImageView = itemView.findViewById(R.id.ivInterestOptionCheckStatus)
        }
    }
}
