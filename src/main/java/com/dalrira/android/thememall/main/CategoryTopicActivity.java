/*
 * Opens a screen whose title and content fragment come from the launching intent. parseIntent
 * reads type, title and subtype before the title is set. The type then picks either a
 * TopicFragment or an OnlineFragment with a module type; the OnlineFragment branches also pass the
 * subtype and display type 3.
 */
package com.dalrira.android.thememall.main;

import android.content.Intent;
import android.os.Bundle;

import com.dalrira.android.thememall.base.BaseShowActivity;

import unnamed.QikuLogger;

public class CategoryTopicActivity
  extends BaseShowActivity
{
  private static final String TAG = "CategoryTopicActivity";
  private String title;
  private int type;
  private int subtype;
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    parseIntent();
    setActionBarTitle(this.title);
    OnlineFragment fragment;
    // The default branch is written first but, as Java requires, still runs only when no case
    // label matches.
    switch (this.type)
    {
      default: 
        fragment = new OnlineFragment();
        fragment.setModuleType(0);
        fragment.setSubtype(subtype);
        fragment.setDisplayType(3);
      break;
      case 61441: 
        fragment = new TopicFragment();
        fragment.setModuleType(0);
      break;
      case 61489: 
        fragment = new TopicFragment();
        fragment.setModuleType(25);
        break;
      case 61488: 
        fragment = new OnlineFragment();
        fragment.setModuleType(25);
        fragment.setSubtype(subtype);
        fragment.setDisplayType(3);
        break;
    }
    showFragment(fragment);
  }
  
  protected void parseIntent()
  {
    try
    {
      Intent intent = getIntent();
      // Without a type extra the value 61440 is used; it matches no case, so the default branch
      // runs.
      this.type = intent.getIntExtra("type", 61440);
      this.title = intent.getStringExtra("title");
      this.subtype = intent.getIntExtra("subtype",0);
    }
    catch (Exception e)
    {
      QikuLogger.debug("CategoryTopicActivity", "intent_get_exception, e:= " + e);
    }
  }
}
