package com.dalravex.assistance_core.httpbaen;

/**
 * 子菜单目录
 */
public class AppSubMenuEntity {
}
