/*
 * Robolectric tests that drive the about screen and the app detail screen through real activity
 * lifecycles, then read the inflated views to check what was rendered and which intents were
 * started. About-screen intents come from MobAboutIntent's builder, and detail intents are built
 * by hand with a single MobApp extra. The shared helpers build apps, launch activities and read
 * text views. Later tests also cover the empty, missing-app and collapsing-toolbar cases.
 */
package com.selnomex.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;
import com.selnomex.about.model.MobApp;
import com.selnomex.about.ui.activity.MobAboutActivity;
import com.selnomex.about.ui.activity.MobAppDetailActivity;
import com.selnomex.about.ui.extension.MobAboutIntent;
import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The Robolectric runner supplies shadowed Android framework classes on the JVM, so activities can
 * be created, clicked and inspected without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class MobAboutTest {

    /**
     * Only the name, header colors and light status bar flag vary. The rating of 4.25, the size of
     * 12 and the URL are fixed because the detail tests assert those exact values.
     */
    private static MobApp app(int name, int headerColor, int headerTextColor, boolean useLightStatusBar) {
        return new MobApp(name, android.R.string.cancel, android.R.string.copy, "https://example.com/app",
                "Maker", android.R.drawable.star_on, android.R.drawable.star_off, headerColor,
                headerTextColor, 4.25, 12, useLightStatusBar);
    }

    /**
     * The name resolves to the platform "OK" string, which the detail assertions compare as a
     * literal.
     */
    private static final MobApp APP = app(android.R.string.ok, android.R.color.black, android.R.color.white, false);

    /**
     * setup() runs the activity through create, start, resume and visible, so layouts are inflated
     * and the RecyclerView has laid out its children before any assertion.
     */
    private static Activity open(Class<? extends Activity> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * A ClassCastException is thrown here if the id does not belong to a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aboutScreenListsEveryAppAsACard() {
        // The builder lambda is a Kotlin function returning Unit, so Java code must return
        // Unit.INSTANCE explicitly.
        Intent intent = MobAboutIntent.Companion.build(RuntimeEnvironment.getApplication(), builder -> {
            builder.withTitle(android.R.string.dialog_alert_title).withDescription(android.R.string.unknownName)
                    .putApp(APP)
                    .putApp(app(android.R.string.no, android.R.color.holo_blue_dark, android.R.color.holo_red_dark, false));
            return Unit.INSTANCE;
        });
        Activity activity = open(MobAboutActivity.class, intent);

        assertEquals(activity.getString(android.R.string.dialog_alert_title), text(activity, R.id.textTitle));
        assertEquals(activity.getString(android.R.string.unknownName), text(activity, R.id.textDescription));
        RecyclerView list = activity.findViewById(R.id.rvApps);
        // The child count equals the item count only because both cards fit on screen after
        // layout. Child order follows the order of the putApp calls.
        assertEquals(2, list.getChildCount());
        TextView title = list.getChildAt(1).findViewById(R.id.textAppTitle);
        assertEquals(activity.getString(android.R.string.no), title.getText().toString());
        // The second card's title takes its color from that app's headerTextColor, holo_red_dark.
        assertEquals(activity.getColor(android.R.color.holo_red_dark), title.getCurrentTextColor());
        for (int i = 0; i < 2; i++) {
            // Each header is a LayerDrawable whose viewTopShape layer is tinted with the app's
            // headerColor: black for child 0 and holo_blue_dark for child 1.
            LayerDrawable header = (LayerDrawable) list.getChildAt(i).findViewById(R.id.viewHeaderBackground).getBackground();
            assertEquals(activity.getColor(i == 0 ? android.R.color.black : android.R.color.holo_blue_dark),
                    ((GradientDrawable) header.findDrawableByLayerId(R.id.viewTopShape)).getColor().getDefaultColor());
        }
    }

    @Test
    public void aboutScreenWithoutTextsOrAListIsEmptyAndBackCloses() {
        // An intent without any builder extras checks the defaults: empty texts and an adapter
        // with no items.
        Activity activity = open(MobAboutActivity.class, new Intent(RuntimeEnvironment.getApplication(), MobAboutActivity.class));

        // Concatenating the two texts asserts that both are empty with a single comparison.
        assertEquals("", text(activity, R.id.textTitle) + text(activity, R.id.textDescription));
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rvApps)).getAdapter().getItemCount());
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cardAndMoreInfoOpenTheAppsDetail() {
        Intent intent = MobAboutIntent.Companion.build(RuntimeEnvironment.getApplication(), builder -> {
            builder.withTitle(android.R.string.ok).withDescription(android.R.string.ok)
                    .putApps(java.util.Collections.singletonList(APP));
            return Unit.INSTANCE;
        });
        Activity activity = open(MobAboutActivity.class, intent);
        View card = ((RecyclerView) activity.findViewById(R.id.rvApps)).getChildAt(0);

        // The whole card and its more-info action must both start the same detail intent.
        // getNextStartedActivity removes the intent it returns, so each iteration sees only the
        // intent from its own click.
        for (View tapped : new View[] {card, card.findViewById(R.id.actionMoreInfo)}) {
            tapped.performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(MobAppDetailActivity.class.getName(), started.getComponent().getClassName());
            // The extra is compared with APP through equals after being parcelled into the intent.
            assertEquals(APP, started.getParcelableExtra(MobAppDetailActivity.EXTRA_APP));
            Activity detail = open(MobAppDetailActivity.class, started);
            assertEquals("OK", text(detail, R.id.textAppName));
        }
    }

    /**
     * Opens the detail screen directly and bypasses the about list.
     */
    private static Activity detail(MobApp app) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MobAppDetailActivity.class)
                .putExtra(MobAppDetailActivity.EXTRA_APP, app);
        return open(MobAppDetailActivity.class, intent);
    }

    @Test
    public void detailScreenShowsTheApp() {
        Activity activity = detail(APP);

        assertEquals("OK", text(activity, R.id.textAppName));
        assertEquals(activity.getString(android.R.string.copy), text(activity, R.id.textAppAbout));
        assertEquals("Maker", text(activity, R.id.textAppCreator));
        assertEquals(activity.getString(R.string.text_app_size, 12), text(activity, R.id.textAppSize));
        // The rating 4.25 is shown as "4.3", so the text keeps one decimal place.
        assertEquals("4.3", text(activity, R.id.textAppRate));
        RatingBar ratingBar = activity.findViewById(R.id.ratingBar);
        // The 0.25 tolerance lets the rating bar snap to its step size. For example, with a 0.5
        // step, 4.25 becomes 4.0 or 4.5, and both are within the tolerance.
        assertEquals(4.25f, ratingBar.getRating(), 0.25f);
        // Layer 2 of a rating bar's progress LayerDrawable is the filled-star layer. It must carry
        // a SRC_IN filter in that yellow.
        assertEquals(new PorterDuffColorFilter(Color.parseColor("#FBC02D"), PorterDuff.Mode.SRC_IN),
                ((LayerDrawable) ratingBar.getProgressDrawable()).getDrawable(2).getColorFilter());
    }

    @Test
    public void detailScreenClosesWithoutAnAppOrOnItsNavigationIcon() {
        // With a null intent there is no app extra, and the activity must finish itself instead of
        // rendering.
        Activity empty = open(MobAppDetailActivity.class, null);
        assertTrue(empty.isFinishing());

        Activity activity = detail(APP);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The toolbar's navigation icon is an ImageButton child. Clicking every ImageButton
        // reaches it without needing its view id.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storeButtonOpensTheUrlOrToastsWhenNothingCan() {
        Activity activity = detail(APP);

        activity.findViewById(R.id.openPlayStore).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("https://example.com/app"), started.getData());

        // checkActivities(true) makes startActivity throw when no activity resolves the intent.
        // The second click therefore takes the toast path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.openPlayStore).performClick();
        assertEquals(activity.getString(R.string.text_no_app_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void collapsingShowsTheTitleAndLightStatusBar() {
        Activity activity = detail(app(android.R.string.ok, android.R.color.black, android.R.color.white, true));
        AppBarLayout appBar = activity.findViewById(R.id.appbar);
        CollapsingToolbarLayout collapsing = activity.findViewById(R.id.collapsing);
        View decor = activity.getWindow().getDecorView();

        // Collapsing without animation and then idling the main looper lets the offset listener's
        // work run before the assertions.
        appBar.setExpanded(false, false);
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.text_app_detail_title), collapsing.getTitle());
        // Masking isolates the light status bar flag from any other system UI flags.
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // LAYOUT_STABLE is added before expanding, so the final assertion proves that expanding
        // clears only the light flag and keeps the other flags.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        appBar.setExpanded(true, false);
        ShadowLooper.idleMainLooper();
        // When expanded, the title becomes a single space rather than an empty string.
        assertEquals(" ", collapsing.getTitle());
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_STABLE, decor.getSystemUiVisibility());
    }
}
