package com.obraren.wallpapersdk.media;

import android.app.Application;
import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The column names and the query are hidden strings, handed back undecoded: every value goes
 * under the key "", and the query has no placeholder for its argument. Robolectric's media
 * provider refuses that query, so the media authority is left to its plain resolver, which
 * records what the inserter writes.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaStoreInserterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void insertsANewFileUpdatesAKnownOneAndSkipsAnEmptyPath() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
        ShadowContentResolver resolver = shadowOf(app.getContentResolver());
        File video = folder.newFile("clip.mp4");

        Uri inserted = MediaStoreInserter.insertVideo(app, video.getPath(), 5000);
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, resolver.getInsertStatements().get(0).getUri());
        assertEquals(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, ContentUris.parseId(inserted)), inserted);

        RoboCursor known = new RoboCursor();
        known.setColumnNames(Collections.singletonList(""));
        known.setResults(new Object[][]{{42L}});
        resolver.setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, known);
        Uri updated = MediaStoreInserter.insertImage(app, folder.newFile("cover.png").getPath());
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 42), updated);
        assertEquals(1, resolver.getUpdateStatements().size());

        assertNull(MediaStoreInserter.insertVideo(app, "", 0));
        assertNull(MediaStoreInserter.insertImage(app, null));
    }
}
