/*
 * Builds a two-day time line by hand in setUp, in the order the adapter hands rows in: today's
 * header, two photos from today, yesterday's header, one photo from yesterday. The tests then
 * remove, add in front and mark selections, and check row counts, positions, each day's list and
 * the album ids stored through SPUtil under "albumids". Album 5 holds both of today's photos and
 * album 6 only yesterday's, so a removal can empty one album while the other stays.
 */
package picture.image.photo.gallery.folder.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import picture.image.photo.gallery.folder.utils.CCGUtils;
import picture.image.photo.gallery.folder.utils.SPUtil;

/**
 * The time line's rows as AsyncTimeLineAdapter hands them in (newest first, a day header before
 * each day's items), and what removing and selecting do to the day and album indexes.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeLineDataProviderTest {
    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86400000.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    /**
     * A fixed time in ms, so the day grouping does not depend on when the test runs.
     */
    private static final long TODAY = 1600000000000L;

    private Context context;
    private TimeLineDataProvider provider;
    private PhotoItem today1, today2, yesterday;

    private static PhotoItem photo(long id, long album, long date) {
        PhotoItem item = new PhotoItem(id, "t" + id, "/sdcard/DCIM/Camera/" + id + ".jpg", album, null, 10);
        item.setDateToken(date);
        return item;
    }

    private static TimePoint header(long date) {
        TimePoint point = new TimePoint(CCGUtils.getDateFormatted(date), 0);
        point.setDateToken(date);
        return point;
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Seeds the stored album id list with both albums in use, so removals can be checked
        // against it.
        SPUtil.putList(context, "albumids", new ArrayList<>(Arrays.asList(5L, 6L)));
        provider = new TimeLineDataProvider(context, null);
        today1 = photo(1, 5, TODAY);
        // 1000 ms before today1, placing it second under today's header.
        today2 = photo(2, 5, TODAY - 1000);
        // One full DAY earlier, so it gets its own header at row 3.
        yesterday = photo(3, 6, TODAY - DAY);
        provider.addItem(header(TODAY));
        provider.addItem(today1);
        provider.addItem(today2);
        provider.addItem(header(TODAY - DAY));
        provider.addItem(yesterday);
    }

    @Test
    public void removingTheOldestItemDropsItsDayItsHeaderAndItsEmptiedAlbum() {
        // Yesterday's photo is the only item of its day and of album 6.
        provider.removeItemFromProvider(yesterday);

        // Five rows less yesterday's header and photo leaves 3; the media count leaves headers
        // out, giving 2.
        assertEquals(3, provider.getCount());
        assertEquals(2, provider.getMediaItemCount());
        assertNull(provider.getTimeList(TODAY - DAY));
        // Album 6 has no item left, so its id is dropped from the stored list while 5 stays.
        assertEquals(Arrays.asList(5L), SPUtil.getList(context, "albumids"));
    }

    @Test
    public void removingAnItemTheListDoesNotHoldRemovesNothing() {
        // Id 99 is not in the list, so its adapter position is -1.
        assertEquals(-1, provider.getMediaItemAdapterPosition(99));

        provider.removeItemFromProvider(photo(99, 5, TODAY));

        // A different object whose id the list lacks: all five rows stay and the first row is
        // still a header.
        assertEquals(5, provider.getCount());
        assertTrue(provider.getItem(0) instanceof TimePoint);
    }

    @Test
    public void removingADaysLastItemDropsItsHeaderButKeepsAnAlbumThatHasMore() {
        // Removing one of today's two photos keeps today's header: 5 − 1 = 4 rows.
        provider.removeItemFromProvider(today1);
        assertEquals(4, provider.getCount());
        assertEquals(Arrays.asList(today2), provider.getTimeList(TODAY));

        // Removing today2 empties today, so its header goes too, leaving 2 rows with yesterday's
        // photo at 1; album 5 is emptied and only 6 stays stored.
        provider.removeItemFromProvider(today2);
        assertEquals(2, provider.getCount());
        assertSame(yesterday, provider.getItem(1));
        assertEquals(Arrays.asList(6L), SPUtil.getList(context, "albumids"));
    }

    @Test
    public void aNewItemGoesUnderTodaysHeaderOrANewOne() {
        // 1000 ms after TODAY, so it goes in at row 1 under today's existing header: 5 + 1 = 6
        // rows and today's list grows to 3.
        PhotoItem sameDay = photo(4, 5, TODAY + 1000);
        provider.addItemFront(sameDay);
        assertEquals(6, provider.getCount());
        assertSame(sameDay, provider.getItem(1));
        assertEquals(3, provider.getTimeList(TODAY).size());

        // A day later has no header yet, so both a header and the item are added: 6 + 2 = 8 rows,
        // the new header at 0.
        PhotoItem nextDay = photo(5, 5, TODAY + DAY);
        provider.addItemFront(nextDay);
        assertEquals(8, provider.getCount());
        assertEquals(CCGUtils.getDateFormatted(TODAY + DAY), ((TimePoint) provider.getItem(0)).getDateFormatted());
        assertSame(nextDay, provider.getItem(1));
        // The media list, which has no headers, also puts the newest item first.
        assertSame(nextDay, provider.getMediaItemList().get(0));
    }

    @Test
    public void aDaysHeaderIsCheckedWhenAllOfThatDaysItemsAreSelected() {
        // The selection is keyed by the formatted day; today lists both of its items, yesterday
        // none.
        ArrayMap<String, ArrayList<MediaItem>> selected = new ArrayMap<>();
        selected.put(CCGUtils.getDateFormatted(TODAY), new ArrayList<MediaItem>(Arrays.asList(today1, today2)));
        selected.put(CCGUtils.getDateFormatted(TODAY - DAY), new ArrayList<MediaItem>());

        provider.onCheckedChanged(selected, 2);

        // Row 0 is today's header, row 3 yesterday's.
        assertTrue(((TimePoint) provider.getItem(0)).isChecked());
        assertFalse(((TimePoint) provider.getItem(3)).isChecked());
    }

    @Test
    public void aDaysHeaderIsCheckedAtItsOwnRowAfterANewDayComesInFront() {
        // The next-day photo puts a new header and item at rows 0 and 1, moving today's header
        // from row 0 to row 2.
        provider.addItemFront(photo(4, 5, TODAY + DAY));
        ArrayMap<String, ArrayList<MediaItem>> selected = new ArrayMap<>();
        selected.put(CCGUtils.getDateFormatted(TODAY), new ArrayList<MediaItem>(Arrays.asList(today1, today2)));

        provider.onCheckedChanged(selected, 2);

        assertFalse(((TimePoint) provider.getItem(0)).isChecked());
        // The check must land on today's header at its new row 2, not on row 0 where it was
        // before.
        assertTrue(((TimePoint) provider.getItem(2)).isChecked());
    }
}
