/*
 * Runs the gender step of the additional-profile sign-up. Taps on the two gender images write the
 * choice into a view model shared with the activity, and an observer redraws both images from that
 * value. The forward button opens the age step only once a gender is set. A role label is also
 * filled in, and a second button saves the profile from this step.
 */
package com.zenritec.function.register.additionalProfile.viewController

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.zenritec.chatui.R
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.function.register.additionalProfile.viewModel.SignUpAdditionalUserProfileViewModel
import com.zenritec.function.register.model.UserGender
import com.zenritec.function.register.model.UserRole

class SignUpUserGenderFragment : Fragment() {

    companion object {
        val TAG: String = SignUpUserGenderFragment::class.java.simpleName
    }

    /**
     * Scoped to the activity, so the age step and this step share one gender value, and it
     * survives a back-stack return.
     */
    private lateinit var signUpAdditionalUserProfileViewModel: SignUpAdditionalUserProfileViewModel
    /**
     * The two image fields are assigned in onCreateView and read by the observer registered in
     * onViewCreated, which runs later.
     */
    private lateinit var ivGenderBoyOption: ImageView
    private lateinit var ivGenderGirlOption: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If there is no host activity, there is no shared view model, so this throws instead of
        // leaving the field unset.
        activity?.run {
            signUpAdditionalUserProfileViewModel =
                ViewModelProviders.of(this).get(SignUpAdditionalUserProfileViewModel::class.java)
        } ?: throw IllegalStateException("SignUpAdditionalUserProfileActivity was missing")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val contentView = inflater.inflate(
            R.layout.scrollable_vertically_container,
            container,
            false
        )
        contentView.setBackgroundColor(Color.parseColor("#ececec"))
        val scrollViewContainer = contentView.findViewById<ScrollView>(R.id.scrollable_container)
        // The two-argument inflate attaches the layout to scrollViewContainer and returns that
        // container, so `view` is the scroll view.
        val view = inflater.inflate(
                R.layout.fragment_sign_up_user_gender,
                scrollViewContainer
        )
        ivGenderBoyOption = view.findViewById(R.id.ivGenderBoyOption)
        ivGenderBoyOption.setOnClickListener {
            signUpAdditionalUserProfileViewModel.setGender(UserGender.gender_boy)
        }
        ivGenderGirlOption = view.findViewById(R.id.ivGendeGirlOption)
        ivGenderGirlOption.setOnClickListener {
            signUpAdditionalUserProfileViewModel.setGender(UserGender.gender_girl)
        }

        view.findViewById<TextView>(R.id.tvSignUpUserGenderForward).setOnClickListener {
            // A null gender means neither image was tapped. The toast is shown and navigation
            // stops.
            if(signUpAdditionalUserProfileViewModel.gender().value == null){
                GlobalToast.showFailureToast(requireContext(),"请选择你孩子的性别")
                return@setOnClickListener
            }
            // Adding to the back stack lets Back return here with the chosen gender still
            // highlighted.
            fragmentManager?.beginTransaction()?.replace(R.id.clRegisterContainer, SignUpUserAgeFragment(), SignUpUserAgeFragment.TAG)?.addToBackStack(null)?.commit()
        }


        // Read once per view creation and not observed, so a later role change is not shown. Any
        // other or null role gives an empty label.
        val userRole = when (signUpAdditionalUserProfileViewModel.role().value) {
            UserRole.role_parent -> "家长"
            UserRole.role_teacher -> "老师"
            else -> ""
        }
        view.findViewById<TextView>(R.id.tvSelectedOptions).text = userRole

        // The safe call attaches the listener only when the layout contains this view.
        view.findViewById<TextView>(R.id.tvSimplyComplete)?.setOnClickListener {
            signUpAdditionalUserProfileViewModel.saveUserAdditionProfile()
        }
        return scrollViewContainer
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Using viewLifecycleOwner ties the observer to this view's lifetime. LiveData sends the
        // current value on subscribe, and a null value leaves both images unpicked.
        signUpAdditionalUserProfileViewModel.gender().observe(viewLifecycleOwner,
                Observer<UserGender> {
                    ivGenderBoyOption.setImageResource(
                            if (it == UserGender.gender_boy)
                                R.drawable.register_gender_boy_picked
                            else
                                R.drawable.register_gender_boy_unpicked)
                    ivGenderGirlOption.setImageResource(
                            if (it == UserGender.gender_girl)
                                R.drawable.register_gender_girl_picked
                            else
                                R.drawable.register_gender_girl_unpicked)
                })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
