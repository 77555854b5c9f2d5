package com.quadetec.sticker.home.activity

import android.app.Activity
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import com.quadetec.sticker.R

/**
 * The toolbar's button that opens and closes the drawer.
 */
class DrawerToggle(activity: Activity, drawerLayout: DrawerLayout, toolbar: Toolbar) :
    ActionBarDrawerToggle(activity, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
