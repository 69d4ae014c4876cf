/*
 * Holds the student list for a picker screen and derives the screen's state from it with LiveData.
 * The constructor copies each incoming student with its last two arguments set to true and false.
 * The selection methods replace the whole students list with new copies instead of changing
 * entries in place. visibleStudents is recomputed from students and keyword, and selectAllEnable
 * and selectedAllStatus follow visibleStudents, while nextPageEnable follows students directly.
 * Mediator sources run only while observed, so derived values are not updated until a view
 * observes them.
 */
package com.zenritec.function.student.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.zenritec.function.student.vo.Student

class StudentPickerViewModel(srcStudents: List<Student>) : ViewModel() {

    private val isSearch = MutableLiveData<Boolean>()
    fun isSearch(): MutableLiveData<Boolean> = isSearch
    val keyword: MediatorLiveData<String> = MediatorLiveData()
    val students: MutableLiveData<List<Student>> =
        MutableLiveData<List<Student>>().apply { value = srcStudents.map { Student(it.id, it.studentName, it.gradesStatus, it.epalId, true, false) } }
    private val nextPageEnable: MediatorLiveData<Boolean> = MediatorLiveData()
    fun nextPageEnable(): LiveData<Boolean> = nextPageEnable
    private val visibleStudents: MediatorLiveData<List<Student>> = MediatorLiveData()
    fun visibleStudents(): LiveData<List<Student>> = visibleStudents
    private val selectAllEnable: MediatorLiveData<Boolean> = MediatorLiveData()
    fun selectAllEnable(): LiveData<Boolean> = selectAllEnable
    private val selectedAllStatus: MediatorLiveData<Boolean> = MediatorLiveData()
    fun selectedAllStatus(): LiveData<Boolean> = selectedAllStatus

    init {
        // Only an explicit false clears the keyword; a null value leaves it untouched.
        keyword.addSource(isSearch) {
            if (isSearch().value == false) {
                keyword.value = ""
            }
        }
        // True only when the list is non-null and at least one student is checked.
        nextPageEnable.addSource(students) {
            nextPageEnable.value = (it != null && it.isNotEmpty() && it
                .any { student -> student.isChecked })
        }
        // The match is a case-sensitive substring test, so key "Li" keeps "Lina" but drops "lina".
        // Students with a null name are always kept, and a null keyword shows the full list.
        visibleStudents.addSource(keyword) {
            val key = keyword.value
            if (key != null) {
                visibleStudents.value = students.value?.filter { student ->
                    student.studentName?.let { name -> return@let name.indexOf(key) != -1 } ?: true
                }
            } else {
                visibleStudents.value = students.value
            }
        }
        // The same filter runs again when students changes, so selection changes reach the visible
        // list with the current keyword applied.
        visibleStudents.addSource(students) {
            val key = keyword.value
            if (key != null) {
                visibleStudents.value = students.value?.filter { student ->
                    student.studentName?.let { name -> return@let name.indexOf(key) != -1 } ?: true
                }
            } else {
                visibleStudents.value = students.value
            }
        }
        selectAllEnable.addSource(visibleStudents) {
            selectAllEnable.value = !it.isNullOrEmpty()
        }
        selectedAllStatus.addSource(visibleStudents) {
            // isChecked全为true则认为已选择全部
            if (it != null && it.isNotEmpty()) {
                // Stops at the first unchecked student; an empty or null list gives false, so an
                // empty result never counts as all selected.
                for (s in it) {
                    if (!s.isChecked) {
                        selectedAllStatus.value = false
                        return@addSource
                    }
                }
                selectedAllStatus.value = true
            } else {
                selectedAllStatus.value = false
            }
        }
    }

    /**
     * 只负责增量变更，不涉及处理选中全部学生的逻辑
     */
    fun attemptSelectStudent(student: Student) {
        // Matches by epalId, so every entry that shares the tapped student's epalId toggles
        // together. All other entries are copied unchanged so that a new list is emitted.
        students.value = students.value?.map {
            when (it.epalId) {
                student.epalId -> {
                    Student(
                        it.id,
                        it.studentName,
                        it.gradesStatus,
                        it.epalId,
                        true,
                        !it.isChecked
                    )
                }
                else -> Student(
                    it.id,
                    it.studentName,
                    it.gradesStatus,
                    it.epalId,
                    true,
                    it.isChecked
                )
            }
        }
    }

    /**
     * 并不是单纯的全选与反选的切换
     * 当选中全部可操作学生 或 选中筛选学生后 视为选中全部，再次触发将反选
     */
    fun switchSelectAllStatus() {
        val s = visibleStudents.value
        // needSelect is true only when the loop reaches the last index without breaking. For
        // example, with three visible students all checked it is true, and every visible student
        // becomes unchecked. If any visible student is unchecked, all visible students become
        // checked.
        val needSelect = if (s != null && s.isNotEmpty()) {
            var result = false
            val size = s.size
            for (index in 0 until size) {
                if (!visibleStudents.value!![index].isChecked) {
                    break
                }
                if (index == size - 1) {
                    result = true
                }
            }
            result
        } else false
        // Students hidden by the filter keep their state; visibility is decided by an epalId
        // lookup in visibleStudents for each student.
        students.value = students.value?.map { student: Student ->
            when (visibleStudents.value!!.indexOfFirst { it.epalId == student.epalId }) {
                -1 -> {
                    Student(
                        student.id,
                        student.studentName,
                        student.gradesStatus,
                        student.epalId,
                        true,
                        student.isChecked
                    )
                }
                else -> {
                    Student(
                        student.id,
                        student.studentName,
                        student.gradesStatus,
                        student.epalId,
                        true,
                        !needSelect
                    )
                }
            }
        }
    }

    fun filter(keyword: String) {
        // Assigning only on change avoids refiltering when the same keyword is entered again.
        if (keyword != this.keyword.value) {
            this.keyword.value = keyword
        }
    }

    /**
     * Returns the checked students in list order, or an empty list when students is null.
     */
    fun getSelectedStudent(): List<Student> {
        val dstStudents = mutableListOf<Student>()
        students.value?.let { sourceStudents ->
            sourceStudents.forEach {
                if (it.isChecked) {
                    dstStudents.add(it)
                }
            }
        }
        return dstStudents.toMutableList()
    }
}
