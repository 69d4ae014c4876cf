/*
 * Base of use-case requests; its protected constructor limits creation to subclasses and this
 * package.
 */
package com.zenritec.chatui.discover.courseOnLine.courseBundle.domain.usecases;

public class KeyRequest { protected KeyRequest(){}}
