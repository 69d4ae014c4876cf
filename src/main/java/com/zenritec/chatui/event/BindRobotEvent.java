/*
 * Pairs an Operation with a student, both public mutable fields, so a receiver can tell a bind
 * request from an unbind request for that student.
 */
package com.zenritec.chatui.event;

import com.zenritec.chatui.model.UserModel;

public class BindRobotEvent {


    public Operation operation;
    public UserModel.Student student;

    public BindRobotEvent(Operation operation, UserModel.Student student) {
        this.operation = operation;
        this.student = student;
    }

    public enum Operation {
        BIND, UNBIND;
    }
}
