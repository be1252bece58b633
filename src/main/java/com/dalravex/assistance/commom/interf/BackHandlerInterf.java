/*
 * Host-side callback through which each BaseFragment registers itself on start as the current
 * back-key handler.
 */
package com.dalravex.assistance.commom.interf;

import com.dalravex.assistance.commom.basefragment.BaseFragment;

/**
 * 由宿主Activity实现，记录当前处理返回键的Fragment
 */
public interface BackHandlerInterf {

    void setSelectedBack(BaseFragment selectedFragment);
}
