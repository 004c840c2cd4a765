/*
 * A content provider registered under authority "media" that answers video queries from two
 * in-memory row lists, one internal and one external. install() resets the rows and the temp
 * directory and must run before video(). video() writes a small file on disk, adds a row and
 * registers duration, title and a frame with the metadata shadow for that path. spoil() overwrites
 * a file later, so a reader gets no movie from it.
 */
package com.selbemex;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's part for uploads: the media store's provider (authority "media") with its video
 * rows, each a real video file on disk, and what the platform's metadata retriever reads from it.
 */
public class DeviceMedia extends ContentProvider {
	/**
	 * Each row is id, file path and title, in the order of the columns array used in query. The
	 * lists are static, so rows persist until the next install().
	 */
	private static final List<Object[]> internal = new ArrayList<>();
	private static final List<Object[]> external = new ArrayList<>();
	/**
	 * Stays null until install() runs, so video() and spoil() need install() first.
	 */
	private static File dir;

	public static void install() throws Exception {
		internal.clear();
		external.clear();
		dir = Files.createTempDirectory("media").toFile();
		Robolectric.setupContentProvider(DeviceMedia.class, "media");
	}

	/** Records a video of the given length on the device and returns its media store address. */
	public static Uri video(boolean onExternal, String title, int seconds) throws Exception {
		List<Object[]> rows = onExternal ? external : internal;
		// Ids count across both lists from 1: a first internal video gets 1 and a following
		// external one gets 2. They are therefore unique on the device, and the file name
		// v<id>.3gp is unique in dir.
		long id = internal.size() + external.size() + 1;
		File f = new File(dir, "v" + id + ".3gp");
		// Holds a short header of length-prefixed sections followed by 200000 zero bytes. The last
		// int written is seconds*1000, the same millisecond value given to the retriever below.
		ByteBuffer b = ByteBuffer.allocate(24 + 8 + 108 + 200000);
		b.putInt(24).put("ftyp3gp4".getBytes(StandardCharsets.ISO_8859_1)).putInt(0)
				.put("isom3gp4".getBytes(StandardCharsets.ISO_8859_1));
		b.putInt(8 + 108).put("moov".getBytes(StandardCharsets.ISO_8859_1));
		b.putInt(108).put("mvhd".getBytes(StandardCharsets.ISO_8859_1)).putInt(0).putInt(0).putInt(0).putInt(1000)
				.putInt(seconds * 1000);
		Files.write(f.toPath(), b.array());
		rows.add(new Object[] { id, f.getPath(), title });
		// The retriever's answers are keyed by file path, so spoiling the file does not change
		// what the shadow reports for it.
		ShadowMediaMetadataRetriever.addMetadata(f.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION,
				String.valueOf(seconds * 1000));
		ShadowMediaMetadataRetriever.addMetadata(f.getPath(), MediaMetadataRetriever.METADATA_KEY_TITLE, title);
		ShadowMediaMetadataRetriever.addFrame(f.getPath(), 1000000,
				Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
		// The returned address ends in the id, which query matches against the row's first column.
		Uri base = onExternal ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.INTERNAL_CONTENT_URI;
		return Uri.withAppendedPath(base, String.valueOf(id));
	}

	public static int count() {
		return internal.size() + external.size();
	}

	/** Spoils a recorded video's file, so that it no longer holds a movie. */
	public static void spoil(Uri video) throws Exception {
		// Rebuilds the path from the address's last segment, so the address must come from video()
		// on this same install.
		Files.writeString(new File(dir, "v" + video.getLastPathSegment() + ".3gp").toPath(), "not a movie");
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		// Any path that does not start with /internal is read from the external list.
		List<Object[]> rows = uri.getPath().startsWith("/internal") ? internal : external;
		List<Object[]> picked = new ArrayList<>();
		String last = uri.getLastPathSegment();
		// A numeric last segment selects the single row with that id. A missing id gives an empty
		// cursor.
		if (last.matches("\\d+")) {
			for (Object[] r : rows) {
				if (r[0].toString().equals(last)) {
					picked.add(r);
				}
			}
		} else if (uri.getQueryParameter("limit") == null) {
			picked.addAll(rows);
		} else {
			// limit is read as "from,count": with three rows, limit=2,5 gives subList(2,3), one
			// row. An offset past the end gives an empty list. A missing comma or a non-number
			// throws.
			String[] limit = uri.getQueryParameter("limit").split(",");
			int from = Integer.parseInt(limit[0]);
			picked.addAll(rows.subList(Math.min(from, rows.size()),
					Math.min(from + Integer.parseInt(limit[1]), rows.size())));
		}
		String[] columns = { MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.TITLE };
		// The projection must be non-null and may name only _id, _data and title. Any other column
		// makes indexOf return -1 and the array lookup fail.
		MatrixCursor cursor = new MatrixCursor(projection);
		for (Object[] r : picked) {
			Object[] row = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				row[i] = r[List.of(columns).indexOf(projection[i])];
			}
			cursor.addRow(row);
		}
		return cursor;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		// Every address reports the same type, whether or not a row exists.
		return "video/3gpp";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
