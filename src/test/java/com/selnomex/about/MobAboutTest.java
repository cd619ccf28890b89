package com.selnomex.about;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import com.selnomex.about.model.MobApp;
import com.selnomex.about.ui.activity.MobAboutActivity;
import com.selnomex.about.ui.extension.MobAboutIntent;
import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MobAboutTest {

    private static MobApp app(int name, int headerTextColor, boolean useLightStatusBar) {
        return new MobApp(name, android.R.string.cancel, android.R.string.copy, "https://example.com/app",
                "Maker", android.R.drawable.star_on, android.R.drawable.star_off, android.R.color.black,
                headerTextColor, 4.25, 12, useLightStatusBar);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aboutScreenListsEveryAppAsACard() {
        Intent intent = MobAboutIntent.Companion.build(RuntimeEnvironment.getApplication(), builder -> {
            builder.withTitle(android.R.string.dialog_alert_title).withDescription(android.R.string.unknownName)
                    .putApp(app(android.R.string.ok, android.R.color.white, false))
                    .putApp(app(android.R.string.no, android.R.color.holo_red_dark, false));
            return Unit.INSTANCE;
        });
        Activity activity = Robolectric.buildActivity(MobAboutActivity.class, intent).setup().get();

        assertEquals(activity.getString(android.R.string.dialog_alert_title), text(activity, R.id.textTitle));
        assertEquals(activity.getString(android.R.string.unknownName), text(activity, R.id.textDescription));
        RecyclerView list = activity.findViewById(R.id.rvApps);
        assertEquals(2, list.getChildCount());
        TextView title = list.getChildAt(1).findViewById(R.id.textAppTitle);
        assertEquals(activity.getString(android.R.string.no), title.getText().toString());
        assertEquals(activity.getColor(android.R.color.holo_red_dark), title.getCurrentTextColor());
    }
}
