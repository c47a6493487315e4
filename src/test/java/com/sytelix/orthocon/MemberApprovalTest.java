package com.sytelix.orthocon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import conference.ConferenceServer;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MemberApprovalTest extends AppTestBase {
    static final String NETWORK_ERROR = "Network Error. Please try again";
    AdminAprovalActivity activity;

    ActivateFragment shown(int members) {
        waitFor(() -> {
            ActivateFragment f = (ActivateFragment) activity.getFragmentManager().findFragmentById(R.id.content_home_acivity);
            return f != null && f.adapter != null && f.adapter.getCount() == members;
        });
        return (ActivateFragment) activity.getFragmentManager().findFragmentById(R.id.content_home_acivity);
    }

    void scrollToEnd(ActivateFragment list) {
        list.listView.setSelection(list.adapter.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    Button button(ActivateFragment list, int row) {
        return list.adapter.getView(row, null, list.listView).findViewById(R.id.activate_button);
    }

    @Test
    public void membersComeThirtyAPageUntilAShortLastPage() throws InterruptedException {
        activity = start(AdminAprovalActivity.class, null);
        ActivateFragment list = shown(30);
        assertEquals("Member One", ((TextView) list.adapter.getView(0, null, list.listView)
                .findViewById(R.id.member_name_tv)).getText().toString());
        scrollToEnd(list);
        shown(35);
        assertEquals("Member 35", list.adapter.getItem(34).getUserName());
        scrollToEnd(list);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(35, list.adapter.getCount());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void theRowButtonSwitchesTheMemberAndReloads() {
        activity = start(AdminAprovalActivity.class, null);
        ActivateFragment list = shown(30);
        assertEquals("Deactivate", button(list, 0).getText().toString());
        button(list, 0).performClick();
        waitFor(() -> "Done".equals(ShadowToast.getTextOfLatestToast()));
        ActivateFragment reloaded = shown(30);
        assertNotSame(list, reloaded);
        assertEquals("Activate", button(reloaded, 0).getText().toString());
        reloaded.footerHomeView.performClick();
        ViewGroup container = activity.findViewById(R.id.content_home_acivity);
        assertEquals(1, container.getChildCount());
        assertSame(((MainFragment) shown(activity)).getView(), container.getChildAt(0));
    }

    @Test
    public void withTheServerDownPagingAndApprovalSayNetworkError() {
        activity = start(AdminAprovalActivity.class, null);
        ActivateFragment list = shown(30);
        ConferenceServer.stop();
        try {
            scrollToEnd(list);
            waitFor(() -> NETWORK_ERROR.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(30, list.adapter.getCount());
            ShadowToast.reset();
            button(list, 1).performClick();
            waitFor(() -> NETWORK_ERROR.equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            ConferenceServer.start();
        }
        assertSame(list, activity.getFragmentManager().findFragmentById(R.id.content_home_acivity));
    }
}
