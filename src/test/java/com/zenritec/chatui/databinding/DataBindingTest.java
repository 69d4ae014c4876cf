package com.zenritec.chatui.databinding;

import android.app.Activity;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenritec.chatui.AppDriver;
import com.zenritec.chatui.DataBinderMapperImpl;
import com.zenritec.chatui.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import stubserver.StubServerRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Layouts bound through data binding: the login screen's bound clicks and listeners, and every layout the mapper maps. */
@RunWith(StubServerRunner.class)
public class DataBindingTest {

    @Test
    public void loginScreenBindsClicksAndText() throws Exception {
        Activity login = AppDriver.start().get();
        EditText user = login.findViewById(R.id.edt_login_username);
        View clear = login.findViewById(R.id.iv_login_username_clear);
        ViewGroup content = login.findViewById(android.R.id.content);
        assertTrue(DataBindingUtil.getBinding(content.getChildAt(0)) instanceof LoginActivityModifyBinding);
        assertEquals(View.GONE, clear.getVisibility());
        user.setText("13900000000");
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertEquals("", user.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());

        login.findViewById(R.id.btn_login_login).performClick();
        AppDriver.idleUntil(() -> AppDriver.showsText(login.getWindow().getDecorView(), "帐号或密码不能为空"), 5000);
    }

    @Test
    public void everyMappedLayoutInflatesWithItsViews() throws Exception {
        Activity context = AppDriver.start().get();
        Field table = DataBinderMapperImpl.class.getDeclaredField("INTERNAL_LAYOUT_ID_LOOKUP");
        table.setAccessible(true);
        SparseIntArray layouts = (SparseIntArray) table.get(null);
        assertEquals(79, layouts.size());
        for (int i = 0; i < layouts.size(); i++) {
            int layout = layouts.keyAt(i);
            String name = context.getResources().getResourceEntryName(layout);
            ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), layout, null, false);
            assertNotNull(name, binding);
            assertSame(name, binding, DataBindingUtil.getBinding(binding.getRoot()));
            for (Class<?> c = binding.getClass(); c != ViewDataBinding.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) || !(View.class.isAssignableFrom(f.getType())
                            || ViewDataBinding.class.isAssignableFrom(f.getType()))) continue;
                    f.setAccessible(true);
                    assertNotNull(name + "." + f.getName(), f.get(binding));
                }
            }
        }
    }

}
