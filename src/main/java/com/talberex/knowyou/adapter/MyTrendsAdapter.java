/*
 * Shows a user's posts (DynamicInfo) as rows with text, a time, an image grid, a like/unlike
 * toggle and, when type is "0", a delete button. Click handlers POST through AsyncHttpClientClass
 * with the cached token, and every reply arrives in mHandler. There, msg.what 1, 2 and 3 route to
 * json, jsonsure and jsoncancel for delete, like and unlike. On status 200 those parsers update
 * the shared list and call notifyDataSetChanged so getView rebinds the rows. The flag and position
 * fields remember which row a pending request refers to.
 */
package com.talberex.knowyou.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talberex.knowyou.activity.ImageGridViewActivity;
import com.talberex.knowyou.http.AsyncHttpClientClass;
import com.talberex.knowyou.info.DynamicInfo;
import com.talberex.knowyou.utils.PreferenceUtils;
import com.talberex.knowyou.widget.SendInfoDialog;
import com.talberex.knowyou.widget.UploadPickerPopWindow;
import com.talberex.knowyou.widget.Utils;
import com.talberex.lz.knowyou.R;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyTrendsAdapter extends BaseAdapter{
        
        private Context mContext = null;
        private List<DynamicInfo> list = null;
        private LayoutInflater inflater = null;
        /**
         * Row index from the last delete tap; json removes this index once the server confirms.
         */
        int position;
        UploadPickerPopWindow popwindow;
        /**
         * Row index from the last like or unlike tap, read by jsonsure and jsoncancel when the
         * reply arrives.
         */
        int flag;
        /**
         * "1" hides the delete button and "0" shows it; any other value leaves the button as the
         * recycled row had it.
         */
        String type;
        DisplayImageOptions options;
    public MyTrendsAdapter(Context context,List<DynamicInfo> list,String type) {
                mContext = context;
                this.list = list;
                this.type = type;
                inflater = LayoutInflater.from(mContext);
    		    options = new DisplayImageOptions.Builder()
    		   .showImageForEmptyUri(R.drawable.photodefault)
    		   .showImageOnFail(R.drawable.photodefault)
    		   .cacheInMemory(true)
    		   .cacheOnDisk(true)
    		   .bitmapConfig(Bitmap.Config.RGB_565)
    		   .build();
        }

        @Override
        public int getCount() {
                return list.size();
        }

        @Override
        public Object getItem(int position) {
                return list.get(position);
        }

        @Override
        public long getItemId(int position) {
                return position;
        }

        @Override
        public boolean areAllItemsEnabled() {
                return false;
        }

        /**
         * Every row reports disabled, so the list itself never handles row clicks; all interaction
         * goes through the child views' own listeners.
         */
        @Override
        public boolean isEnabled(int position) {
                return false;
        }
        
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
        	// A row is inflated only when there is no view or no ViewInfo tag; otherwise the
        	// tagged holder is reused, so every view below must be set on each bind to clear the
        	// previous row's state.
        	if(convertView == null || convertView.getTag() == null){
        		convertView = inflater.inflate(R.layout.item_mytrends,null);
        		ViewInfo viewInfo = new ViewInfo();
        		viewInfo.mytrends_content_tv = (TextView) convertView.findViewById(R.id.mytrends_content_tv);
        		viewInfo.mytrends_picker_gv = (GridView)convertView.findViewById(R.id.mytrends_picker_gv);
        		viewInfo.mytrends_comments_time = (TextView)convertView.findViewById(R.id.mytrends_comments_time);
        		viewInfo.mytrends_praise_ll = (LinearLayout)convertView.findViewById(R.id.mytrends_praise_ll);
        		viewInfo.mytrends_praisenumb_tv = (TextView)convertView.findViewById(R.id.mytrends_praisenumb_tv);
        		viewInfo.mytrends_delete = (ImageView)convertView.findViewById(R.id.mytrends_delete);
        		convertView.setTag(viewInfo);
        	}
        	ViewInfo viewInfo = (ViewInfo)convertView.getTag();
        	final DynamicInfo info = list.get(position);
        	// getContent() must not be null here. An empty string hides the text view, and the
        	// else branch makes it visible again for recycled rows.
        	if(info.getContent().equals("")){
        		viewInfo.mytrends_content_tv.setVisibility(View.GONE);
        	}else {
        		viewInfo.mytrends_content_tv.setVisibility(View.VISIBLE);
        		viewInfo.mytrends_content_tv.setText(info.getContent());
			
		}
      	viewInfo.mytrends_comments_time.setText(info.getTime());
      	// A zero count shows the bare like label; otherwise the count follows in brackets, so
      	// praise "4" gives 赞(4).
      	if(info.getIspraise().equals("N")){
      		if(info.getPraise().equals("0")){
      				viewInfo.mytrends_praisenumb_tv.setText("赞");
      		}else {
      				viewInfo.mytrends_praisenumb_tv.setText("赞" + "(" + info.getPraise()+ ")");
      						}
      		viewInfo.mytrends_praise_ll.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// presspraise is cleared before sending and set back only in mHandler, so
					// repeated taps while a like request is pending do nothing.
					if(presspraise){
						flag = position;
						presspraise = false;
					AsyncHttpClientClass asy = new AsyncHttpClientClass(mContext,mHandler);
					String token = PreferenceUtils.getCachedToken(mContext);
					RequestParams params = new RequestParams();
					params.put("token", token);
					params.put("dynamicid", info.getId());
					String url = "https://app-server.example/knowme/index.php/dynamic/praise";
					// Request code 2 is what mHandler uses to route the reply to jsonsure.
					asy.postresult(url, params, 2);
				}
					
				}
			});
      	}
      	else if(info.getIspraise().equals("Y")){
      		// For an already liked post, the label offers unlike with the current count, and a tap
      		// posts to cancelpraise with request code 3.
      		viewInfo.mytrends_praisenumb_tv.setText("取消赞"  + "(" + info.getPraise()+ ")");
      		viewInfo.mytrends_praise_ll.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(presscancel){
					flag = position;
					presscancel = false;
					AsyncHttpClientClass asy = new AsyncHttpClientClass(mContext,mHandler);
					String token = PreferenceUtils.getCachedToken(mContext);
					RequestParams params = new RequestParams();
					params.put("token", token);
					params.put("dynamicid", info.getId());
					String url = "https://app-server.example/knowme/index.php/dynamic/cancelpraise";
					asy.postresult(url, params, 3);
				}
					
				}
			});
      			
      						}
      	
        	if(type.equals("1")){
        		viewInfo.mytrends_delete.setVisibility(View.GONE);
        	}
        	else if(type.equals("0")){
        		viewInfo.mytrends_delete.setVisibility(View.VISIBLE);
        	viewInfo.mytrends_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					// Stored on the adapter because the confirm listener reads it later; a second
					// delete tap before confirming replaces it.
					MyTrendsAdapter.this.position = position;
					// A new popup is built on each tap and kept in popwindow so that json can
					// dismiss it after a successful delete.
					popwindow = new UploadPickerPopWindow(mContext,R.layout.popwindow_delete);
	            	popwindow.showAtLocation(v, Gravity.CENTER, 0, 0);
					TextView myphoto_show_tv = (TextView)popwindow.getRootView().findViewById(R.id.myphoto_show_tv);
					TextView myphoto_delete_cancel = (TextView)popwindow.getRootView().findViewById(R.id.myphoto_delete_cancel);
	        		TextView myphoto_delete_sure = (TextView)popwindow.getRootView().findViewById(R.id.myphoto_delete_sure);
	        		myphoto_show_tv.setText("确定删除这条动态");
					myphoto_delete_cancel.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							popwindow.dismiss();
						}
					});
					myphoto_delete_sure.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The progress dialog opened here is closed in mHandler on a network
							// error, or at the start of json.
							SendInfoDialog.showDialog("正在删除", mContext);
							AsyncHttpClientClass aync = new AsyncHttpClientClass(mContext, mHandler);
							RequestParams params = new RequestParams();
					        params.put("token",PreferenceUtils.getCachedToken(mContext));
					        params.put("dynamicid",list.get(MyTrendsAdapter.this.position).getId());
					        aync.postresult("https://app-server.example/knowme/index.php/dynamic/deleteDynamic", params, 1);
						}
					});
				}
			});
        	}
        	// A transparent selector hides the default highlight when a grid image is tapped.
        	viewInfo.mytrends_picker_gv.setSelector(new ColorDrawable(0));
        	ArrayList<String> imageUrl = info.getImagerUrl();
        	// A null image list throws on isEmpty and lands in the catch, which hides the grid
        	// just as an empty list does.
        	try {
			if(imageUrl.isEmpty()){
				viewInfo.mytrends_picker_gv.setVisibility(View.GONE);
			}else {
				viewInfo.mytrends_picker_gv.setVisibility(View.VISIBLE);
				viewInfo.mytrends_picker_gv.setAdapter(new ImageBrowseAdapter(mContext, imageUrl));
			}
		} catch (Exception e) {
			viewInfo.mytrends_picker_gv.setVisibility(View.GONE);
		}
        	// The grid shows thumbnails from getImagerUrl, but a tap opens the same index in
        	// getBigimage, so the two lists are expected to line up.
        	final ArrayList<String> bigimage = info.getBigimage();
        	viewInfo.mytrends_picker_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Here position is the tapped image's index in the grid and shadows the row
					// position.
					imageBrower(position,bigimage);		
				}
			});
        	return convertView;
        }
        class ViewInfo{
        	TextView mytrends_content_tv = null;
        	GridView mytrends_picker_gv = null;
			TextView mytrends_comments_time = null;
			LinearLayout mytrends_praise_ll = null;
			TextView mytrends_praisenumb_tv = null;
			ImageView mytrends_delete = null;
		}
        /**
         * Opens ImageGridViewActivity with the whole URL list as "image_urls" and the tapped index
         * as "image_index".
         */
        protected void imageBrower(int i, ArrayList<String> Urls) {
    		Intent intent = new Intent(mContext, ImageGridViewActivity.class);
    		intent.putExtra("image_urls", Urls);
    		intent.putExtra("image_index", i); 
    		mContext.startActivity(intent);
    	}
		/**
		 * True means no like (or unlike) request is pending; each flag is cleared on tap and set
		 * back when its reply arrives.
		 */
		Boolean presspraise = true;
        Boolean presscancel = true;
        /**
         * 处理删除、点赞、取消点赞的返回结果
         */
        Handler mHandler=new Handler(){
            @Override
            public void handleMessage(Message msg){
                   // A reply string of "0x09" is treated as a connection failure; any other string
                   // is passed on as a JSON body.
                   if(msg.what==1){
                   	   String str=(String) msg.obj;
                   	   if(str.equals("0x09")){
                   		   SendInfoDialog.disDialog(mContext);
                   		   Utils.showToastDialog("网络连接错误", mContext);
                   	   }else {
                   		    json(str);
					}
                   }else if (msg.what==2) {
                	   String str=(String) msg.obj;
                	   // The flag is reset before parsing, so a failed or rejected like still
                	   // re-enables the button.
                	   presspraise = true;
                	   if(str.equals("0x09")){
                		   Utils.showToastDialog("网络连接错误", mContext);
                	}else{
                		jsonsure(str);
                		}
					}
                   else if (msg.what==3) {
                 	   String strcancel=(String) msg.obj;
                 	   presscancel = true;
                 	   if(strcancel.equals("0x09")){
                 		   Utils.showToastDialog("网络连接错误", mContext);
                 	   }else{
                 		   jsoncancel(strcancel);
                 		}
					}
                   }
            };
        
            public void json(String str){
       		 try {
       			SendInfoDialog.disDialog(mContext);
       			JSONObject json = new JSONObject(str);
       			int status = json.getInt("status");
       			if(status==200){
       				// Removes the row whose delete was confirmed; a status other than 200 leaves
       				// the list and the popup as they are and shows a toast.
       				list.remove(position);
					notifyDataSetChanged();
					popwindow.dismiss();
       			}else {
       				Utils.showToastDialog("删除失败", mContext);
       			}
   				
   			} catch (JSONException e) {
   				e.printStackTrace();
   			}
       	 }
            public void jsonsure(String str){
       		 try {
       			JSONObject json = new JSONObject(str);
       			int status = json.getInt("status");
       			if(status==200){
       				// Praise is a decimal string: with "4" the row becomes "5" with Ispraise "Y",
       				// so the rebind shows the unlike label with (5).
       				String likenumbstr = list.get(flag).getPraise();
       				int likenumb = Integer.parseInt(likenumbstr);
       				list.get(flag).setPraise((likenumb + 1) + "");
       				list.get(flag).setIspraise("Y");
       				notifyDataSetChanged();
       				presspraise = true;
       			}
   			}catch(Exception e){
   				e.printStackTrace();
   			}
   			
       	 }
       	     
            public void jsoncancel(String str){
              		 try {
              			JSONObject json = new JSONObject(str);
              			int status = json.getInt("status");
              			if(status==200){
              				// The reverse of jsonsure: praise "5" becomes "4" and Ispraise becomes
              				// "N", so the rebind shows the like label again.
              				String likescancel = list.get(flag).getPraise();
              				int likecancel = Integer.parseInt(likescancel);
              				list.get(flag).setPraise((likecancel - 1) + "");
              				list.get(flag).setIspraise("N");
              				notifyDataSetChanged();
              				presscancel = true;
              			}
          			}catch(JSONException e){
          				e.printStackTrace();
          			}
          			
              	 }
       	     
}
