/*
 * Robolectric checks of the settings screens. Each test builds SettingsActivity, clicks a row and
 * follows the Intent it starts into SettingsDetails or AboutActivity. The sorting test shows that
 * the choice saved through AppSettings is the one a second SettingsDetails checks. The About test
 * walks both text pages and returns to the list with onNavigateUp.
 */
package com.qs.navigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.ListView;
import android.widget.TextView;

import com.qs.navigator.ToolsAndConstants.AppSettings;
import com.qs.navigator.ToolsAndConstants.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndAboutTest {

    /**
     * The row view comes from the adapter, with position passed as both position and id. The main
     * looper is idled so that work the click posts is done before any assert.
     */
    private static void click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a fresh SettingsActivity per call and returns the Intent the click started, or null
     * if there is none.
     */
    private static Intent clickSettingsRow(int position) {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        click((ListView) settings.findViewById(R.id.listViewSettingsActivity), position);
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void sortingChoiceIsSavedAndShownCheckedAgain() {
        Intent sorting = clickSettingsRow(0);
        assertEquals(SettingsDetails.class.getName(), sorting.getComponent().getClassName());

        // The same Intent builds a second screen below, so the checked row there can only come
        // from the saved setting.
        SettingsDetails details = Robolectric.buildActivity(SettingsDetails.class, sorting).setup().get();
        click((ListView) details.findViewById(R.id.listViewSettingsDetails), 1);
        // Row 1 of the sorting list is the distance order.
        assertEquals(Constants.KEY_SORTING_TYPE_BY_DISTANCE, AppSettings.getSettingSortingType());

        SettingsDetails again = Robolectric.buildActivity(SettingsDetails.class, sorting).setup().get();
        assertEquals(1, ((ListView) again.findViewById(R.id.listViewSettingsDetails)).getCheckedItemPosition());
    }

    @Test
    public void aboutShowsVersionAndOpensEachText() {
        Intent about = clickSettingsRow(1);
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        String info = ((TextView) activity.findViewById(R.id.textViewAboutInfoMainFragment)).getText().toString();
        // The three lines must match exactly, newlines included.
        assertEquals("Navigator\n1.0\nby AppCodin", info);

        String[] titles = {"Terms of service", "Privacy policy"};
        int[] texts = {R.id.textViewAboutTerms, R.id.textViewAboutPrivacyPolicy};
        for (int i = 0; i < 2; i++) {
            click((ListView) activity.findViewById(R.id.listViewAboutMainFragment), i);
            assertEquals(titles[i], activity.getTitle().toString());
            Spanned text = (Spanned) ((TextView) activity.findViewById(texts[i])).getText();
            // The text must hold at least one link, or [0] throws, and the first link must use
            // https.
            assertTrue(text.getSpans(0, text.length(), URLSpan.class)[0].getURL().startsWith("https://"));
            // up goes back to the list
            activity.onNavigateUp();
            // Idled so the back step is applied before the title is read, since each pass must
            // start from the list again.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("About", activity.getTitle().toString());
        }
    }
}
