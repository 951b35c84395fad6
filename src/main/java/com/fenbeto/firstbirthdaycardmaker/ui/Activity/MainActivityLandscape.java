package com.fenbeto.firstbirthdaycardmaker.ui.Activity;

/**
 * The editor in landscape. MainActivity already follows Global's landscape flag, so this is the
 * same editor under the name LandscapeFragment opens.
 */
public class MainActivityLandscape extends MainActivity {
}
