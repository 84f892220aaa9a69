/*
 * Lets the user pick photos from the camera or an album screen, shows them in a grid and uploads
 * them together. The selected images live in the static MyPhotoBimp.tempSelectBitmap list: the
 * camera result adds to it, the grid adapter reads it, and a successful upload, an over-limit send
 * or back clears it. On send, the selection is checked against the cached photo limit, then each
 * bitmap is written to external storage and attached to one request. The server reply comes back
 * through mHandler, and jsoninfo closes the screen on status 200.
 */
package com.talberex.knowyou.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talberex.knowyou.http.AsyncHttpClientClass;
import com.talberex.knowyou.info.ImageItem;
import com.talberex.knowyou.utils.ExitMultipleActivity;
import com.talberex.knowyou.utils.FileUtils;
import com.talberex.knowyou.utils.MyPhotoBimp;
import com.talberex.knowyou.utils.PreferenceUtils;
import com.talberex.knowyou.utils.PublicWay;
import com.talberex.knowyou.utils.Res;
import com.talberex.knowyou.widget.SendInfoDialog;
import com.talberex.knowyou.widget.Utils;
import com.talberex.lz.knowyou.R;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布照片
 *
 */
public class AddPhotoActivity extends BaseActivity implements View.OnClickListener{
	Context mContext;
	GridView addmyphoto_gv;
	TextView head_alone_center_tv,head_alone_right_tv;
	AsyncHttpClientClass asy;
	
    GridAdapter adapter; 
    
    PopupWindow pop;
	LinearLayout ll_popup;
	
	private ImageItem image;
    private List<Bitmap> bmpList=new ArrayList<Bitmap>();
	
    /**
     * Decoded in onCreate from the add-picture drawable; it is static, so it outlives this
     * instance.
     */
    public static Bitmap bimap ;
	private View parentView; 
	private static final int TAKE_PICTURE = 1;
    
	/**
	 * Re-read from PreferenceUtils.getCachedPhotoNumb before each check. Integer.parseInt throws
	 * NumberFormatException if the cached text is not a number.
	 */
	public static int nownumb;//服务端能上传的最大照片数目
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Res.init(this);
		bimap = BitmapFactory.decodeResource(
				getResources(),
				R.drawable.icon_addpic_unfocused);
		PublicWay.activityList.add(this);
		parentView = getLayoutInflater().inflate(R.layout.activity_addphoto, null);
		setContentView(parentView);
		ExitMultipleActivity.getExitMultipleActivity().addExitActivity(this);
		
		initview();
	}
	public void initview() {
		mContext=this;
		asy=new AsyncHttpClientClass(mContext, mHandler);
		head_alone_center_tv=(TextView) findViewById(R.id.head_alone_center_tv);
		head_alone_right_tv=(TextView)findViewById(R.id.head_alone_right_tv);
		addmyphoto_gv=(GridView)findViewById(R.id.addmyphoto_gv);
		
		head_alone_center_tv.setText("添加相册");
		head_alone_right_tv.setText("发送");
		
		head_alone_right_tv.setOnClickListener(this);
		
		//popupwindow布局
		pop = new PopupWindow(this);
		View view = getLayoutInflater().inflate(R.layout.item_popupwindows, null);
		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable together with focusable and outside-touchable lets a tap outside
		// the popup dismiss it.
		pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);
        
        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
        Button bt1 = (Button) view .findViewById(R.id.item_popupwindows_camera);
        Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
        Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
        // Tapping the popup's parent area or the cancel button only closes the popup; the camera
        // button starts the capture before closing it.
        parent.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
        bt1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				photo();
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
        // The album button opens MyPhotoAlbumActivity and finishes this screen rather than waiting
        // for a result.
        bt2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(AddPhotoActivity.this, MyPhotoAlbumActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_translate_in,
						R.anim.activity_translate_out);
				pop.dismiss();
				ll_popup.clearAnimation();
				finish();
			}
		});
        bt3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		
        addmyphoto_gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new GridAdapter(this);
        addmyphoto_gv.setAdapter(adapter);
        addmyphoto_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				 // Only the trailing add cell, whose index equals the number of selected photos,
				 // opens the popup; for example, with 3 photos, position 3 is the add cell.
				 // Tapping a photo cell does nothing.
				 if (position == MyPhotoBimp.tempSelectBitmap.size()) {
					 ll_popup.startAnimation(AnimationUtils.loadAnimation(AddPhotoActivity.this, R.anim.activity_translate_in));
					pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
				}
			}
		});
	}
	
	//打开相机界面
	public void photo() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The capture result returns to onActivityResult under request code TAKE_PICTURE.
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}
	@Override
	public void onClick(View view) {
	if(view==head_alone_right_tv){
		  // The send button stays disabled while an upload may be running. It is re-enabled on
		  // each path that ends without uploading, and again when the reply reaches mHandler.
		  head_alone_right_tv.setClickable(false);
		  nownumb=Integer.parseInt(PreferenceUtils.getCachedPhotoNumb(this));
		// Sending is allowed only when the selection does not exceed the cached limit. For
		// example, with a limit of 5 and 6 selected, the whole selection is cleared and a toast
		// shows the limit.
		if(MyPhotoBimp.tempSelectBitmap.size()<=nownumb){
			if(MyPhotoBimp.tempSelectBitmap.size()==0){
				head_alone_right_tv.setClickable(true);
				Utils.showToastDialog("请选择上传照片", this);
			}else{
			SendInfoDialog.showDialog("正在上传",this);
			head_alone_right_tv.setClickable(false);
			send(selectedBitmaps());
			}
		}else{
			head_alone_right_tv.setClickable(true);
			Utils.showToastDialog("仅有"+nownumb+"张可上传，请重新上传", mContext);
			MyPhotoBimp.tempSelectBitmap.clear();
			adapter.notifyDataSetChanged();
		}
	}
	
	}
/**
 * Copies the bitmaps from MyPhotoBimp.tempSelectBitmap into the reused bmpList field, clearing it
 * first so repeated sends don't duplicate entries.
 */
public List<Bitmap> selectedBitmaps(){
		Bitmap bmp;
		bmpList.clear();
		for(int i=0; i<MyPhotoBimp.tempSelectBitmap.size(); i++){
			image=MyPhotoBimp.tempSelectBitmap.get(i);
			bmp=image.getBitmap();
			bmpList.add(bmp);
		}
		return bmpList;
	}

	
	public  void send(List<Bitmap> bmpList){
		String token = PreferenceUtils.getCachedToken(mContext);
		RequestParams params = new RequestParams();
		params.put("token", token);
		int i=0;
	try {
		Uri imageUri = null;
		String saveImgPath = null;
		Bitmap bmp;
		// Bitmap i is compressed as PNG into upload<i>.jpg in external storage and attached as
		// part "imgs<i>". Because the file names depend only on the index, each send overwrites
		// the previous files.
		for (i = 0; i < bmpList.size(); i++) {
			imageUri = Uri.fromFile(new File(
					Environment.getExternalStorageDirectory(), "upload" + i+ ".jpg"));
			saveImgPath = imageUri.getPath();
			File saveimg = new File(saveImgPath);
			FileOutputStream fos = null;
			fos = new FileOutputStream(saveimg);
			bmp = bmpList.get(i);
			bmp.compress(Bitmap.CompressFormat.PNG, 80,fos);
			fos.flush();
			fos.close();
			params.put("imgs" + i, saveimg);
		}
	} catch (Exception e) {
		// Any exception ends the loop, and the request is still posted with the parts attached so
		// far.
		e.printStackTrace();
	}
	String url = "https://www.app.example/knowme/index.php/album/uploadPhoto";// 上传接口
	// The reply is handled in mHandler's case 1.
	asy.postresult(url, params, 1);
	}

	Handler mHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			try {
				switch (msg.what) {
				case 1:
					// The send button is re-enabled for every reply, whether the upload succeeded
					// or not.
					head_alone_right_tv.setClickable(true);
					String str = (String) msg.obj;
					// The "0x09" reply closes the progress dialog and shows an error toast instead
					// of being parsed.
					if(str.equals("0x09")){
						SendInfoDialog.disDialog(AddPhotoActivity.this);
						Utils.showToastDialog("网络连接错误",AddPhotoActivity.this);
					}else{
					jsoninfo(str);
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	/**
	 * Status 200 clears bmpList and the shared selection, then closes the screen. Any other status
	 * keeps the selection so the user can retry, and a parse failure is only printed.
	 */
	public void jsoninfo(String str){
		SendInfoDialog.disDialog(mContext);
		try {
			JSONObject object=new JSONObject(str);
			if(object.getInt("status")==200){
				bmpList.clear();
				MyPhotoBimp.tempSelectBitmap.clear();
				AddPhotoActivity.this.finish();
			}else{
				Utils.showToastDialog("上传失败", mContext);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    @SuppressLint("HandlerLeak")
	public class GridAdapter extends BaseAdapter { 
        private LayoutInflater inflater;                
        private boolean shape;
       
        public boolean isShape() {
			return shape;
		}
		public void setShape(boolean shape) {
			this.shape = shape;
		}
		public GridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }       
        public void update() {
            loading();
        }		
        public int getCount() {
            // With 9 photos exactly 9 cells are returned, so there is no add cell; with 4 photos
            // the count is 5.
            if(MyPhotoBimp.tempSelectBitmap.size() == 9){
                return 9;
            }
            return (MyPhotoBimp.tempSelectBitmap.size() + 1);
        }       
        public Object getItem(int arg0) {
            return null;
        }
        public long getItemId(int arg0) {
            return 0;
        }
        private int selectedPosition = -1;
        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }
        public int getSelectedPosition() {
            return selectedPosition;
        }
        public View getView(int position, View convertView, ViewGroup parent) {   
            ViewHolder holder = null;
            // A view is inflated when there is no recycled view or the recycled view has no holder
            // tag; otherwise the holder stored in the tag is reused.
            if (convertView == null||convertView.getTag()==null) {
                convertView = inflater.inflate(R.layout.item_published_gride,parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            // The cell at the index equal to the selection size is the add cell; its image is
            // decoded from the drawable each time the cell is bound.
            if (position ==MyPhotoBimp.tempSelectBitmap.size()) {
                    holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.icon_addpic_unfocused));
                if (position == 9) {
                    holder.image.setVisibility(View.GONE);
                }
            }else {
            	holder.image.setImageBitmap(MyPhotoBimp.tempSelectBitmap.get(position).getBitmap());
            }
            return convertView;
        }
        public class ViewHolder {
            public ImageView image;
        }
        /**
         * Refreshes the grid for each message 1 that loading sends, running on the thread that
         * created the adapter.
         */
        Handler handler = new  Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case 1:
                    adapter.notifyDataSetChanged();
                    break;
                }
                super.handleMessage(msg);
            }
        };
        
        /**
         * Starts a background thread that raises MyPhotoBimp.max one step at a time until it
         * equals the selection size, sending a refresh message at each step and once more at the
         * end. For example, max 2 with 4 selected produces three messages.
         */
        public void loading() {
            new Thread(new Runnable() {
                public void run() {
                    while (true) {
                        if (MyPhotoBimp.max == MyPhotoBimp.tempSelectBitmap.size()) {
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                            break;
                        }else{
                        	MyPhotoBimp.max+=1;
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                        }
                    }
                }
            }).start();
        }
    }	
	
	
	// 拍照后保存图片到SD中
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		switch (requestCode) {
		case TAKE_PICTURE:
			 nownumb=Integer.parseInt(PreferenceUtils.getCachedPhotoNumb(this));
			 // The captured photo is added only if the capture succeeded and the selection is
			 // still under the cached limit; for example, with a limit of 5 and 5 selected, the
			 // new shot is discarded.
			 if (MyPhotoBimp.tempSelectBitmap.size() < nownumb && resultCode== RESULT_OK) {               
	                String fileName = String.valueOf(System.currentTimeMillis());
	                // The bitmap comes from the intent's "data" extra. It is saved under a
	                // timestamp file name through FileUtils and then added to the shared
	                // selection.
	                Bitmap bm = (Bitmap) data.getExtras().get("data");
	                FileUtils.saveBitmap(bm, fileName);
	                image = new ImageItem();
	                image.setBitmap(bm);
	                MyPhotoBimp.tempSelectBitmap.add(image);
	                adapter.notifyDataSetChanged();
	            }
		break;

		default:
		break;
		}
	}
	@Override
	public void back(View view) {
		super.back(view);
		MyPhotoBimp.tempSelectBitmap.clear();
		finish();
	}
}
