/*
 * Builds the upload form for the video in Selbemex.uploadFileInfo, showing its duration and a
 * half-width square preview. When the record has a media URI, the title and a frame 1 second in
 * are first read from its file. Submitting needs a name, tag and description. It then puts an
 * HttpMultipartPost for the file into an UploadEntry with a title, time and thumbnail, and sends
 * that entry to Selbemex.uploadHandler. Finally it steps back through the back stack and shows
 * UploadingListFragment.
 */
package com.selbemex.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selbemex.phone.R;
import com.selbemex.task.HttpMultipartPost;
import com.selbemex.util.Selbemex;
import com.selbemex.util.UploadEntry;
import com.selbemex.util.VideoInfo;

/**
 * Form for naming, tagging and describing the video in Selbemex.uploadFileInfo before its upload is
 * queued. That record must be set before this fragment is created.
 */
public class UploadMessageFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only records that carry a media URI, such as one built after a camera recording, have
		// title and frame read from the file here.
		Uri uri = Selbemex.uploadFileInfo.getMediaUri();
		if (uri != null) {
			getRealPathFromURI(uri);
		}
		View rootView = inflater.inflate(R.layout.uploadmessagelayout, null);
		ImageView image = (ImageView)rootView.findViewById(R.id.upload_message_image);
		TextView timeTextView = (TextView)rootView.findViewById(R.id.upload_message_duration);
		timeTextView.setText(Selbemex.uploadFileInfo.getPlayTime());
		Bitmap b = Selbemex.uploadFileInfo.getSubThumbsImage();
		Bitmap bitmap;
		if (b != null) {
			// The preview is a square with sides of half Selbemex.WIDTH. The default poster is used
			// when no frame was extracted.
			bitmap = Bitmap.createScaledBitmap(b, Selbemex.WIDTH / 2 , Selbemex.WIDTH / 2, false);
		}
		else {
		    Bitmap bb = BitmapFactory.decodeResource(getResources(), R.drawable.default_video_poster);
			bitmap = Bitmap.createScaledBitmap(bb, Selbemex.WIDTH / 2 , Selbemex.WIDTH / 2, false);
		}
		image.setImageBitmap(bitmap);
		
		final EditText videoName = (EditText)rootView.findViewById(R.id.upload_message_videoname_edit);
		final EditText tagContent = (EditText)rootView.findViewById(R.id.upload_message_tag_edit);
		final EditText descriptorContent = (EditText)rootView.findViewById(R.id.upload_message_description_edit);
		final ImageView upload_bt = (ImageView)rootView.findViewById(R.id.upload_message_bt);
		
		upload_bt.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				String videoStr = videoName.getText().toString();
				String tagStr = tagContent.getText().toString();
				String descriptionStr = descriptorContent.getText().toString();
				// Fields are checked in order and only the first empty one is reported.
				if (isNull(videoStr)) {
					showToast(R.string.upload_message_videoname_error);
				}
				else if (isNull(tagStr)) {
					showToast(R.string.upload_message_tag_error);
				}
				else if (isNull(descriptionStr)) {
					showToast(R.string.upload_message_description_error);
				}
				else {
					// The new record carries the path and typed text; the entry's title and time
					// still come from Selbemex.uploadFileInfo.
					VideoInfo videoInfo = new VideoInfo(Selbemex.uploadFileInfo.getFilePath(),videoStr,tagStr,descriptionStr);
					HttpMultipartPost post = new HttpMultipartPost(videoInfo);
					// The post is not run here; it travels to Selbemex.uploadHandler inside the
					// entry.
					post.setmHandler(Selbemex.uploadHandler);
					UploadEntry entry = new UploadEntry();
					entry.setUploadingTitle(Selbemex.uploadFileInfo.getFileName());
					entry.setUploadingTime(Selbemex.uploadFileInfo.getPlayTime());
					// A fresh micro thumbnail is taken from the file, scaled to the same
					// half-width square as the preview, or the default poster if none is made.
					Bitmap b = ThumbnailUtils.createVideoThumbnail(Selbemex.uploadFileInfo.getFilePath(), MediaStore.Video.Thumbnails.MICRO_KIND);
					Bitmap bitmap;
					if (b != null) {
					    bitmap = Bitmap.createScaledBitmap(b, Selbemex.WIDTH / 2 , Selbemex.WIDTH / 2, false);
					}
					else {
					    Bitmap bb = BitmapFactory.decodeResource(getResources(), R.drawable.default_video_poster);
						bitmap = Bitmap.createScaledBitmap(bb, Selbemex.WIDTH / 2 , Selbemex.WIDTH / 2, false);
					}
					if (bitmap != null) {
						entry.setUploadingImage(bitmap);
					}
					entry.setmTask(post);
					Message msg = Selbemex.uploadHandler.obtainMessage();
					// 102 is the code that Selbemex.uploadHandler receives with the entry as obj.
					msg.what = 102;
					msg.obj = entry;
					Selbemex.uploadHandler.sendMessage(msg);
					// Each pop undoes one back-stack change; after the menu to grid to form path,
					// two pops return to the menu before the uploading list is added on top.
					getActivity().getSupportFragmentManager().popBackStack();
					getActivity().getSupportFragmentManager().popBackStack();
					FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
					transaction.replace(R.id.about_frame_layout, new UploadingListFragment());
					transaction.addToBackStack(null);
					transaction.commit();
				}
			}
			
		});
		
		return rootView;
	}

	
	/**
	 * Reads from the record's file path, not from the uri argument. getFrameAtTime takes
	 * microseconds, so 1000000 is 1 second. An exception silently stops the remaining steps,
	 * leaving the fields not yet set as they were.
	 */
	public void getRealPathFromURI(Uri uri)
	{
		try{
			MediaMetadataRetriever mRetriever = new MediaMetadataRetriever();
			mRetriever.setDataSource(Selbemex.uploadFileInfo.getFilePath());
			Selbemex.uploadFileInfo.setFileName(mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE));
			Selbemex.uploadFileInfo.setSubThumbsImage(mRetriever.getFrameAtTime(1000000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC));
			mRetriever.release();
		}catch(Exception e){
			
		}
	}
	
	/**
	 * Only null and the empty string count as missing; text of only spaces is accepted.
	 */
	private boolean isNull(String text)
	{
		if (text == null || text.equals("")) {
			return true;
		}
		else {
			return false;
		}
	}
	
	private void showToast(int id)
	{
		Toast toast = Toast.makeText(Selbemex.mContext, Selbemex.mContext.getString(id), Toast.LENGTH_SHORT);
		// The toast sits at the bottom center with no offset.
		toast.setGravity(Gravity.BOTTOM|Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	

}
