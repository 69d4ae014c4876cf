/*
 * Tracks which bottom dock tab is selected and derives, for each of five tabs, an icon and label
 * style that flips between selected and unselected variants. Every style is a MediatorLiveData fed
 * by the selection, so one setSelectedTab call recomputes all five. As usual for MediatorLiveData,
 * its sources are only observed while the style itself has an active observer. The device style
 * also listens to the shared selected-student LiveData, and the course-tool style reads the
 * logged-in user's teacher id each time the selection changes.
 */
package com.zenritec.function.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zenritec.chatui.QuasaraApplication
import com.zenritec.chatui.R

class MainViewModel : ViewModel() {

    /**
     * This is the same singleton instance that other code writes the selected student into, so a
     * change made elsewhere reaches the device tab style.
     */
    private val selectedStudentLiveData = SelectedStudentLiveData.getInstance()
    private val _selectedDockTab = MutableLiveData<DockTab>().apply { value = DockTab.Todo }
    val selectedDockTab: LiveData<DockTab> = _selectedDockTab

    fun setSelectedTab(dockTab: DockTab) {
        // An equal value is not set again, so tapping the current tab does not make all five
        // styles recompute.
        if (_selectedDockTab.value != dockTab)
            _selectedDockTab.value = dockTab
    }

    /**
     * The label text stays fixed here; only the icon and the colour switch with the selection.
     */
    private val _tabTodoStyleLiveData = MediatorLiveData<TabStyle>().apply {
        addSource(_selectedDockTab) {
            if (it == DockTab.Todo) {
                value = TabStyle(
                    R.drawable.ic_todo_selected,
                    TextStyle("首页", TextStyle.selectedColor)
                )
            } else {
                value = TabStyle(
                    R.drawable.ic_todo_default,
                    TextStyle("首页", TextStyle.unselectedColor)
                )
            }
        }

    }

    val tabTodoStyleLiveData: LiveData<TabStyle> = _tabTodoStyleLiveData

    private val _tabResouceStyleLiveData = MediatorLiveData<TabStyle>().apply {
        addSource(_selectedDockTab) {
            if (it == DockTab.Resource) {
                value = TabStyle(
                    R.drawable.ic_resource_selected,
                    TextStyle("资源库", TextStyle.selectedColor)
                )
            } else {
                value = TabStyle(
                    R.drawable.ic_resource_default,
                    TextStyle("资源库", TextStyle.unselectedColor)
                )
            }
        }

    }

    val tabResouceStyleLiveData: LiveData<TabStyle> = _tabResouceStyleLiveData

    // The device tab icon depends on both the selected tab and the selected student's device type:
    // no student or an Eggy device uses the tab robot icon, other devices use the robot icon.
    private val _tabDeviceStyleLiveData = MediatorLiveData<TabStyle>().apply {
        addSource(_selectedDockTab) {
            // The student is read here without subscribing to it; student changes arrive through
            // the second source below, so both inputs are covered.
            val selectedStudent = selectedStudentLiveData.value
            if (it == DockTab.Device) {
                if (selectedStudent == null || selectedStudent.device_type == DeviceTypeEggy || selectedStudent.device_type == DeviceTypeEggy2) {
                    value = TabStyle(
                        R.drawable.ic_tab_robot_selected,
                        TextStyle("机器人", TextStyle.selectedColor)
                    )
                } else {
                    value = TabStyle(
                        R.drawable.ic_robot_selected,
                        TextStyle("机器人", TextStyle.selectedColor)
                    )
                }
            } else {
                if (selectedStudent == null || selectedStudent.device_type == DeviceTypeEggy || selectedStudent.device_type == DeviceTypeEggy2) {
                    value = TabStyle(
                        R.drawable.ic_tab_robot_default,
                        TextStyle("机器人", TextStyle.unselectedColor)
                    )
                } else {
                    value = TabStyle(
                        R.drawable.ic_robot_default,
                        TextStyle("机器人", TextStyle.unselectedColor)
                    )
                }
            }
        }
        // This mirrors the tab source with the roles swapped: the new student arrives as it and
        // the tab is read from the current selection. For example, switching to a non-Eggy student
        // while Device is selected gives the plain robot icon in its selected form.
        addSource(selectedStudentLiveData) {
            val selectedTab = _selectedDockTab.value
            if (selectedTab == DockTab.Device) {
                if (it == null || it.device_type == DeviceTypeEggy || it.device_type == DeviceTypeEggy2) {
                    value = TabStyle(
                        R.drawable.ic_tab_robot_selected,
                        TextStyle("机器人", TextStyle.selectedColor)
                    )
                } else {
                    value = TabStyle(
                        R.drawable.ic_robot_selected,
                        TextStyle("机器人", TextStyle.selectedColor)
                    )
                }
            } else {


                if (it == null || it.device_type == DeviceTypeEggy || it.device_type == DeviceTypeEggy2) {
                    value = TabStyle(
                        R.drawable.ic_tab_robot_default,
                        TextStyle("机器人", TextStyle.unselectedColor)
                    )
                } else {
                    value = TabStyle(
                        R.drawable.ic_robot_default,
                        TextStyle("机器人", TextStyle.unselectedColor)
                    )
                }
            }
        }


    }

    val tabDeviceStyleLiveData: LiveData<TabStyle> = _tabDeviceStyleLiveData

    private val _tabCourseToolStyleLiveData = MediatorLiveData<TabStyle>().apply {
        addSource(_selectedDockTab) {

            // A missing user, teacher or id counts as 0, so only a positive id marks a teacher: a
            // null user gives the DIY wording and an id of 7 gives the teacher wording. The id is
            // read only when the selection changes, so a change of user shows up on the next tab
            // switch.
            val id = QuasaraApplication.user?.teacher?.id ?: 0
            val isTeacher = id > 0
            val name = if (isTeacher) "老师工具" else "DIY课堂"
            if (it == DockTab.CourseTool) {


                value = if (isTeacher) TabStyle(
                    R.drawable.ic_teacher_tool_selected,
                    TextStyle(name, TextStyle.selectedColor)
                ) else TabStyle(
                    R.drawable.ic_diy_selected,
                    TextStyle(name, TextStyle.selectedColor)
                )
            } else {


                value = if (isTeacher) TabStyle(
                    R.drawable.ic_teacher_tool_default,
                    TextStyle(name, TextStyle.unselectedColor)
                ) else TabStyle(
                    R.drawable.ic_diy_default,
                    TextStyle(name, TextStyle.unselectedColor)
                )
            }
        }

    }

    val tabCourseToolStyleLiveData: LiveData<TabStyle> = _tabCourseToolStyleLiveData

    private val _tabMineStyleLiveData = MediatorLiveData<TabStyle>().apply {
        addSource(_selectedDockTab) {
            if (it == DockTab.Mine) {
                value = TabStyle(
                    R.drawable.ic_mine_selected,
                    TextStyle("我的", TextStyle.selectedColor)
                )
            } else {
                value = TabStyle(
                    R.drawable.ic_mine_default,
                    TextStyle("我的", TextStyle.unselectedColor)
                )
            }
        }

    }

    val tabMineStyleLiveData: LiveData<TabStyle> = _tabMineStyleLiveData


}
