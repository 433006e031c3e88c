/*
 * A tab base that inflates its real layout lazily. onCreateView returns an empty container. The
 * first onTabVisible after that container exists swaps in the layout named by tabType, then calls
 * loadData once.
 */
package com.zalnerio.student.chatroom.education.fragment.tab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalnerio.student.R;
import com.zalnerio.student.chatroom.im.ui.tab.LazyTabFragment;

/**
 * tab父类
 */
public abstract class BaseTabFragment extends LazyTabFragment {
  private boolean loaded = false;
  /**
   * Must be set through setTabType before the tab first becomes visible, because inflateContent
   * reads its layoutRes.
   */
  private ChatRoomTab tabType;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.main_tab_fragment_container, container, false);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  protected abstract void loadData();

  public void setTabType(ChatRoomTab tabType) {
    this.tabType = tabType;
  }

  @Override
  public void onTabVisible() {
    super.onTabVisible();
    // loaded stays false while getView returns null, so a later onTabVisible tries again.
    if (!loaded) {
      if (inflateContent()) {
        loaded = true;
        loadData();
      }
    }
  }

  private boolean inflateContent() {
    ViewGroup content = (ViewGroup) getView();
    if (content != null) {
      // The container is emptied first, so the tab layout replaces whatever it held.
      content.removeAllViewsInLayout();
      View.inflate(content.getContext(), tabType.layoutRes, content);
    }
    return content != null;
  }
}
