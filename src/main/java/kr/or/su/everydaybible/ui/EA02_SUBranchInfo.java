/*
 * Lists branch offices in a RecyclerView from an XML file stored in the app's private files.
 * initActivity inflates the layout, finds the list and starts getBranchTask. The task shows a
 * progress dialog, parses the file on a background thread into BranchInfoData entries, then on the
 * main thread dismisses the dialog and installs a linear layout manager and a BranchAdapter. Only
 * content elements between the opening and closing DailyBibleBranchInfo tags become entries.
 */
package kr.or.su.everydaybible.ui;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;

import kr.or.su.everydaybible.R;
import kr.or.su.everydaybible.adapter.BranchAdapter;
import kr.or.su.everydaybible.adapter.BranchInfoData;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class EA02_SUBranchInfo extends AAxx_BasicActivity {

	ArrayList<Bitmap> mBitmapForRecycle;

	RecyclerView branch_recyclerview;

	@Override
	public void initActivity() {
		setMainTitle(R.string.branch_introduce);
		View ea02_contentV = getLayoutInflater().inflate(R.layout.viewgroup_ea02_branch, null);
		mAAxxContentsParentV.addView(ea02_contentV);

		branch_recyclerview = (RecyclerView)ea02_contentV.findViewById(R.id.branch_recyclerview);
		// Runs after the recycler view is found, because onPostExecute sets its adapter.
		new getBranchTask().execute();
	}

	//지부 정보 목록을 RecyclerView 에 뿌려주는 Task
	public class getBranchTask extends AsyncTask<String, Integer, Long> {
		/**
		 * Filled on the background thread and handed to the adapter in onPostExecute.
		 */
		ArrayList<BranchInfoData> branchInfoDatas;
		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			progressDialog = new ProgressDialog(EA02_SUBranchInfo.this);
			progressDialog.setIndeterminate(true);
			progressDialog.setMessage(getString(R.string.branch_loading));
			// A cancelable dialog can be dismissed by the user; the task keeps running and still
			// sets the adapter.
			progressDialog.setCancelable(true);
			progressDialog.show();
			progressDialog.show();

		}
		@Override
		protected Long doInBackground(String... params) {
			// Created before the try, so a parse failure still gives the adapter a list, empty or
			// holding the entries read so far.
			branchInfoDatas = new ArrayList<BranchInfoData>();
			InputStream is;

			try {
				is = openFileInput("NewDailyBibleInfo.xml");

				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				XmlPullParser parser = factory.newPullParser();

				// A null encoding lets the parser work out the encoding from the document itself.
				parser.setInput(is, null);

				int eventType = parser.getEventType();
				// True only between the DailyBibleBranchInfo start and end tags, so content tags
				// elsewhere are ignored.
				boolean start_flag = false;

				String name 			= "";
				String address 			= "";
				String telNo 			= "";
				// No attribute is read into imgUrl or linkSiteText, so every entry gets an empty
				// string for both.
				String imgUrl 			= "";
				String linksite 		= "";
				String linkSiteText 	= "";

				while (eventType != XmlPullParser.END_DOCUMENT) {
					if (eventType == XmlPullParser.START_TAG) {
						if (parser.getName().equals("DailyBibleBranchInfo")) {
							start_flag = true;
						}
						if (start_flag) {
							if (parser.getName().equals("content")) {
								// Reset per entry so a missing attribute yields "" instead of the
								// previous entry's value; a content tag with only name="A" gets
								// empty address, telNo and linksite.
								name 			= "";
								address 		= "";
								telNo 			= "";
								linksite 		= "";
								linkSiteText 	= "";

								// Attribute names are matched exactly, and any other attribute is
								// skipped.
								for (int i = 0; i < parser.getAttributeCount(); i++) {
									String attrName = parser.getAttributeName(i);
									String attrValue = parser.getAttributeValue(i);

									if(attrName.equals("name")) {
										name = attrValue;
									}
									else if(attrName.equals("address")) {
										address = attrValue;
									}
									else if(attrName.equals("telNo")) {
										telNo = attrValue;
									}
									else if(attrName.equals("linksite")) {
										linksite = attrValue;
									}
								}
								// One entry per content start tag, added even if none of its
								// attributes matched.
								branchInfoDatas.add( new BranchInfoData(name, address, telNo, imgUrl, linksite, linkSiteText) );
							}
						}
					} else if (eventType == XmlPullParser.END_TAG) {
						// After this end tag, later content tags add nothing until another
						// DailyBibleBranchInfo starts.
						if (parser.getName().equals("DailyBibleBranchInfo")) {
							start_flag = false;
						}
					}

					eventType = parser.next();
				}
				is.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The return value is not read by onPostExecute.
			return null;
		}

		@Override
		protected void onPostExecute(Long aLong) {
			progressDialog.cancel();

			LinearLayoutManager llm = new LinearLayoutManager(EA02_SUBranchInfo.this);
			branch_recyclerview.setLayoutManager(llm);

			BranchAdapter adapter = new BranchAdapter(EA02_SUBranchInfo.this, branchInfoDatas);
			branch_recyclerview.setAdapter(adapter);
		}

	}

}
