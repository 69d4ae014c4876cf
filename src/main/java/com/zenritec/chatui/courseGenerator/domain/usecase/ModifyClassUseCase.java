/*
 * Declares a use case for changing a class, with a callback type that adds nothing to
 * InteractCallBack. Its constructor takes a ClassRepository.
 */
package com.zenritec.chatui.courseGenerator.domain.usecase;

import com.zenritec.chatui.courseGenerator.domain.repository.ClassRepository;
import com.zenritec.chatui.discover.courseOnLine.base.InteractCallBack;
import com.zenritec.chatui.discover.courseOnLine.base.UseCase;

public class ModifyClassUseCase implements UseCase<ModifyClassUseCase.ModifyClassCallBack> {
    public ModifyClassUseCase(ClassRepository classRepository){

    }

    public interface ModifyClassCallBack extends InteractCallBack{}
}
