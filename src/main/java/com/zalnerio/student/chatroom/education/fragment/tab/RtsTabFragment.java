/*
 * The RTS tab triggers its own first load when the activity is created. Loading just finds the
 * ChatRoomRTSFragment in the activity's fragment manager and keeps a reference to it.
 */
package com.zalnerio.student.chatroom.education.fragment.tab;

import android.os.Bundle;

import com.zalnerio.student.R;
import com.zalnerio.student.chatroom.education.fragment.ChatRoomRTSFragment;

/**
 * rts tab
 */
public class RtsTabFragment extends BaseTabFragment{
  private ChatRoomRTSFragment rtsFragment;

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Calls onTabVisible directly, so the content is inflated and loadData runs without waiting
    // for the tab to be shown.
    onTabVisible();
  }

  @Override
  protected void loadData() {
    findRtsFragment();
  }

  @Override
  public void onTabVisible() {
    super.onTabVisible();
  }

  private void findRtsFragment() {
    // The lookup runs only once, and later loads reuse the stored reference. getActivity() must be
    // non-null here.
    if (rtsFragment == null) {
      rtsFragment = (ChatRoomRTSFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.chat_room_rts_fragment);
    }
  }

}
