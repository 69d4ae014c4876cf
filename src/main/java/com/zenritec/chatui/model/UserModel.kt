package com.zenritec.chatui.model

import com.data.network.model.UserInfoModel
import com.velnoro.model.AccountTypeModel
import com.zenritec.chatui.courseGenerator.presentation.view.popuopwindow.CommonOptionPickerWindow
import com.zenritec.chatui.discover.courseOnLine.editCourse.presentation.view.FetchPhotoOptionWindow
import com.zenritec.chatui.discover.courseOnLine.editCourse.presentation.view.PreviewPickedPhotoWindow
import com.zenritec.chatui.me.studentManage.studentList.view.CommonEditWindow
import com.zenritec.chatui.me.studentManage.studentList.view.GridPickerWindow
import java.io.Serializable

/**
 * 当前登录用户：由用户信息接口的 info 构造，再填入 teacher、studentList、token 和 account_id。
 * 以 Java 序列化保存到 SharedPreferences，所以它和嵌套类都是 Serializable。
 */
class UserModel(
    var id: Int,
    mobile: String?,
    var nickName: String?,
    headimgurl: String?,
    var sex: String?,
    opeid: String?,
    var province: String?,
    var city: String?,
    var type: Int,
    createdate: String?
) : Serializable {

    @JvmField
    var mobile: String? = mobile
    var headImgUrl: String? = headimgurl
    var openId: String? = opeid
    var createDate: String? = createdate
    var integralCount: Int = 0
    var accountType: AccountTypeModel? = null

    @JvmField
    var token: String? = null
    @JvmField
    var account_id: String? = null
    @JvmField
    var teacher: Teacher = Teacher()
    @JvmField
    var studentList: MutableList<Student> = ArrayList()

    fun getMobile(): String? = mobile

    fun getTeacherId(): Int = teacher.id

    fun getTeacherName(): String? = teacher.name

    class Teacher @JvmOverloads constructor(
        @JvmField var id: Int = 0,
        @JvmField var level: Int = 0,
        @JvmField var name: String? = null,
        @JvmField var remark: String? = null,
        @JvmField var memberId: String? = null,
        @JvmField var agentId: Int = 0,
        @JvmField var school: School? = null
    ) : Serializable

    class School(
        @JvmField var aId: Int,
        @JvmField var creatTime: Long,
        @JvmField var editTime: Long,
        @JvmField var id: Int,
        @JvmField var name: String?,
        @JvmField var status: Int
    ) : Serializable

    /**
     * 学生；接口返回的 json 由 Gson 直接解析成它，字段名即 json 的键。
     * 学生管理里的各个弹窗把它当作回调参数，所以实现这些弹窗的标记接口。
     */
    class Student @JvmOverloads constructor(
        @JvmField var id: Int = 0,
        @JvmField var remark: String? = null,
        useName: String? = null,
        epal_id: String = "",
        @JvmField var sortId: Int = 0,
        @JvmField var contribution: Long = 0,
        @JvmField var memberId: Int = 0,
        @JvmField var degreeOfDifficulty: Float = 0f,
        student_type: Int = 0,
        @JvmField var integral: Int = 0,
        @JvmField var avatar: String? = null,
        @JvmField var deviceNickName: String? = null,
        @JvmField var epal_pwd: String? = null,
        @JvmField var device_type: String? = null,
        @JvmField var birthday: String? = null,
        @JvmField var address: UserInfoModel.Address? = null,
        @JvmField var sex: Int = 0
    ) : Serializable, CommonEditWindow.CallBackModel, GridPickerWindow.CallBackModel, FetchPhotoOptionWindow.CallBackModel,
        PreviewPickedPhotoWindow.CallBackModel, CommonOptionPickerWindow.Param {
        @JvmField
        var name: String? = useName
        // 机器人(设备)id；没有设备时为空串或 null，调用方都按 isEmpty/null 判断
        @JvmField
        var epalId: String = epal_id
        @JvmField
        var studentType: Int = student_type
        @JvmField
        var isPicked: Boolean = false
    }
}
