/*
 * Builds an album list provider from one album's photos the way the list shows it, the album
 * header row first and then the album's show list, and checks the rows after photos are removed or
 * added. Photos get falling date tokens, so the order they are made in is newest first.
 */
package picture.image.photo.gallery.folder.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The album list's rows: a header, its newest children and a fold for the rest, and what removing
 * and adding photos do to them.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumDataProviderTest {

    /**
     * Every photo is in album 5 named Camera, so albumOf can put them all in one AlbumItem; only
     * id, title, path and date differ.
     */
    private static PhotoItem photo(long id, long date) {
        PhotoItem item = new PhotoItem(id, "t" + id, "/sdcard/DCIM/Camera/" + id + ".jpg", 5, "Camera", 10);
        item.setDateToken(date);
        return item;
    }

    /** An album of the given photos, newest first, listed as the album list shows it. */
    private static AlbumDataProvider albumOf(List<PhotoItem> photos) {
        AlbumItem album = new AlbumItem(5, "Camera", "/sdcard/DCIM/Camera");
        for (PhotoItem photo : photos) {
            album.put(photo);
        }
        // With seven photos the test below expects index 6 to be the fold row, after the header
        // and five photos.
        AlbumDataProvider provider = new AlbumDataProvider(AlbumItem.SHOW_CHILDREN_SIZE);
        provider.addItem(album);
        provider.addAllItems(album.getShowList());
        return provider;
    }

    @Test
    public void removingAPhotoInsideTheFoldOfASevenPhotoAlbumListsTheOtherSixOnce() {
        List<PhotoItem> photos = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            // Dates run from 7000 down to 6994, so photo 1 is the newest and photo 7 the oldest,
            // the one inside the fold.
            photos.add(photo(i + 1, 7000 - i));
        }
        AlbumDataProvider provider = albumOf(photos);
        assertTrue(provider.getItem(6) instanceof MoreAlbumItem);

        provider.removeItemFromProvider(photos.get(6));

        // Six photos remain; 7 rows means the header plus those six, with no fold row left and no
        // photo listed twice.
        assertEquals(7, provider.getCount());
        for (int i = 0; i < 6; i++) {
            assertSame(photos.get(i), provider.getItem(i + 1));
        }
    }

    @Test
    public void aPhotoAddedToAnAlbumThatWasEmptiedComesUnderItsHeader() {
        PhotoItem only = photo(1, 1000);
        List<PhotoItem> photos = new ArrayList<>();
        photos.add(only);
        AlbumDataProvider provider = albumOf(photos);
        // Removing the only photo leaves zero rows, header included, which is the state
        // addItemFront must build the header back from.
        provider.removeItemFromProvider(only);
        assertEquals(0, provider.getCount());

        PhotoItem added = photo(2, 2000);
        provider.addItemFront(added);

        // Two rows: the header restored at 0 and the new photo at 1.
        assertEquals(2, provider.getCount());
        assertTrue(provider.getItem(0) instanceof AlbumItem);
        assertSame(added, provider.getItem(1));
    }
}
