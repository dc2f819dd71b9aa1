package com.pelnenix.bearing.widget;

import android.content.ContentValues;
import android.os.Bundle;
import android.widget.ImageView;

import com.pelnenix.apphk5LclwOPT.R;
import com.pelnenix.bearing.client.eventguide.banner.BannerStrip;
import com.pelnenix.bearing.client.util.db.StorageManager;
import com.pelnenix.bearing.client.util.db.database.SQLiteDatabaseHolder;
import com.pelnenix.bearing.game.model.PlayerAction;

/**
 * A screen of the open event's guide: its content goes in the view with id container, the event's
 * banners in the strip below it.
 */
public class GuideActivity extends BaseToolbarActivity {

    private BannerStrip bannerStrip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bannerStrip = new BannerStrip(this, (ImageView) findViewById(R.id.banner));
        bannerStrip.bind();
    }

    @Override
    protected void onResume() {
        super.onResume();
        bannerStrip.resume();
    }

    @Override
    protected void onDestroy() {
        bannerStrip.unbind();
        super.onDestroy();
    }

    @Override
    protected int specifyContentViewId() {
        return R.layout.activity_guide;
    }

    /**
     * Records the action for the open event's player.
     */
    public void registerPlayerAction(PlayerAction.TriggerName triggerName) {
        SQLiteDatabaseHolder database = StorageManager.getInstance().getWritableDatabase();
        if (database != null) {
            ContentValues values = new ContentValues();
            values.put("trigger_name", triggerName.name());
            values.put("created_at", System.currentTimeMillis());
            database.insert("player_actions", null, values);
        }
    }
}
