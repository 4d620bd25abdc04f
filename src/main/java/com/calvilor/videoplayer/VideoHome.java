/*
 * Lists the device's video folders with a count of videos in each, and opens a folder's grid on
 * tap. Once storage permission is available, fn_video reads every external video from the media
 * store into ar, newest first, and collects the distinct bucket names into arfolder, which the
 * adapter shows. Tapping a row passes the whole ar list plus the tapped folder name to Videos,
 * which does its own filtering. The menu's stream item asks for a link and hands it to
 * MainActivity as a "url" extra.
 */
package com.calvilor.videoplayer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.util.ArrayList;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * activity all videos of folder grouping
 */
public class VideoHome extends AppCompatActivity {
    /**
     * Shared with onRequestPermissionsResult, which only loads videos for results carrying this
     * code.
     */
    public final int REQUEST_PERMISSIONS = 123;
    boolean permissionGranted = false;
    RecyclerView rv;
    /**
     * Distinct bucket names in first-seen order; row positions in the adapter index this list
     * directly.
     */
    ArrayList<String> arfolder;
    /**
     * Every video found by fn_video, in the query's newest-first order.
     */
    ArrayList<Pojo> ar;
    /**
     * Scratch list rebuilt by the click listener and by countvideos with the videos of one folder.
     */
    ArrayList<Pojo> arvideo;
    ArrayList<String> selected;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vedio_list);
        rv=findViewById(R.id.list);
        rv.setLayoutManager(new LinearLayoutManager(this));
        ar=new ArrayList<>();
        arfolder=new ArrayList<>();
        arvideo=new ArrayList<>();
        selected=new ArrayList<>();
        // Either loads the videos now or asks for permission, in which case loading waits for
        // onRequestPermissionsResult; rv already has its layout manager, so the adapter set in
        // fn_video can attach.
        fn_checkpermission();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        rv.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        rv.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {
                // Rebuilds arvideo with the tapped folder's videos by comparing each file's parent
                // directory name to the tapped name; for /storage/emulated/0/Movies/clip.mp4 that
                // name is "Movies".
                arvideo.clear();
                for(int i=0;i<ar.size();i++){
                    File file=new File(ar.get(i).filepath);
                    String folder= file.getAbsoluteFile().getParentFile().getName();
                    if(folder.equals(arfolder.get(position))){
                        Pojo pojo=new Pojo();
                        pojo.setFilepath(ar.get(i).getFilepath());
                        pojo.setFilethum(ar.get(i).getFilethum());
                        arvideo.add(pojo);
                    }

                }

                Intent intent = new Intent(VideoHome.this,Videos.class);
                // Sends the full ar list; Videos filters it by the "videolista" folder name itself
                // and uses "name" as its title.
                intent.putExtra("videolist",ar);
                intent.putExtra("name", arfolder.get(position));
                intent.putExtra("videolista",arfolder.get(position));
                VideoHome.this.startActivity(intent);
            }
        }));
    }
    private void fn_checkpermission(){
        // Both checks must fail for the request to be made, so holding either storage permission
        // loads the videos directly.
        if ((ContextCompat.checkSelfPermission(getApplicationContext(),
                WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) &&
                (ContextCompat.checkSelfPermission(getApplicationContext(),
                        READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED)) {
            // Asked on every visit, after a denial too, as nothing else loads the videos.
            ActivityCompat.requestPermissions(VideoHome.this,
                    new String[]{WRITE_EXTERNAL_STORAGE,READ_EXTERNAL_STORAGE},
                    REQUEST_PERMISSIONS);
        }else {
            fn_video();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Matching requestCode here ensures, that it will only match a specific request
        if (requestCode == REQUEST_PERMISSIONS) {
            // Any single granted entry is enough to load; if every entry is denied, fn_video never
            // runs and no adapter is set.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults.length > 0
                        && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    // load the videos only once, even if several permissions were granted
                    fn_video();
                    break;
                }
            }
        }
    }



    //fn for fetch video from storag

    public void fn_video(){

        Uri uriExternal = android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projection = { MediaStore.MediaColumns.DATA,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media._ID ,
                MediaStore.Video.Thumbnails.DATA,};
        // Newest first, so each bucket enters arfolder at the position of its most recent video;
        // with no selection, every video row is returned.
        Cursor c = getApplicationContext().getContentResolver().query(uriExternal,
                projection, null, null, MediaStore.Video.Media.DATE_TAKEN +" DESC");
        // getColumnIndexOrThrow throws if a projected column is absent, rather than returning -1.
        int column_index_data = c.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
        int column_bucket = c.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
        int column_id = c.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
        int thum = c.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA);
        while (c.moveToNext()) {
            String path = c.getString(column_index_data);
            Pojo pojo=new Pojo();
            pojo.setFilepath(path);
            pojo.setFilethum(c.getString(thum));
            pojo.setFolder(c.getString(column_bucket));

            // contains keeps arfolder free of duplicates; rows in buckets A, B, A give the list
            // [A, B].
            if(!arfolder.contains(c.getString(column_bucket))) {
                arfolder.add(c.getString(column_bucket));
            }
            // This only appends, so ar holds whatever it had before plus this query's rows.
            ar.add(pojo);



        }
        // Closed once all rows are copied, since nothing reads the cursor after this.
        c.close();

        // The adapter keeps a reference to arfolder itself, so the positions it binds index the
        // same list countvideos reads.
        Adapter_VideoFolder obj_adapter = new Adapter_VideoFolder(this, arfolder);
        rv.setAdapter(obj_adapter);
    }
    /**
     * Counts the videos in ar whose parent directory name equals arfolder's entry at position,
     * storing them in a fresh arvideo; it walks all of ar on every call, so each bound row costs
     * one full pass.
     */
    private int countvideos(int position){
        arvideo=new ArrayList<>();
        for(int i=0;i<ar.size();i++){
            File file=new File(ar.get(i).filepath);
            String folder= file.getAbsoluteFile().getParentFile().getName();
            if(folder.equals(arfolder.get(position))){
                Pojo pojo=new Pojo();
                pojo.setFilepath(ar.get(i).getFilepath());
                pojo.setFilethum(ar.get(i).getFilethum());
                arvideo.add(pojo);
            }

        }
        return arvideo.size();
    }


    /**
     * adapter class for folder grouping
     */
    public class Adapter_VideoFolder extends RecyclerView.Adapter<Adapter_VideoFolder.ViewHolder> {
        /**
         * Shows one row per folder name. The count text comes from the outer countvideos.
         */
        Context context;
        /**
         * The outer arfolder list, passed in through the constructor.
         */
        ArrayList<String> ar;
        View view;
        ArrayList<Boolean> selection;
        public Adapter_VideoFolder(Context context, ArrayList<String> ar) {
            this.ar = ar;
            this.context=context;
        }

        @Override
        public Adapter_VideoFolder.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_row, parent, false);
            return new Adapter_VideoFolder.ViewHolder(view);

        }

        @Override
        public void onBindViewHolder(final ViewHolder holder,final int position) {
            // The count is computed at bind time; a folder holding three videos shows "3 Videos ".
            holder.textView.setText(countvideos(position)+" Videos ");
            holder.name.setText(ar.get(position));

        }

        @Override
        public int getItemCount() {
            // One row per distinct folder name.
            return ar.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView name;
            View view;
            TextView textView;

            public ViewHolder(View itemView) {
                super(itemView);
                textView=itemView.findViewById(R.id.textView);
                name = itemView.findViewById(R.id.text);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The dialog's input callback starts MainActivity with the typed text as "url"; ""+input
        // turns the CharSequence into a String. Other items fall through to the superclass.
        if(item.getItemId()==R.id.stream){
            new MaterialDialog.Builder(this)
                    .title("Stream Video")
                    .content("You can stream over Network.Just put your link below.")
                    .inputType(InputType.TYPE_CLASS_TEXT )
                    .input("Link(http://www...)", "", new MaterialDialog.InputCallback() {
                        @Override
                        public void onInput(MaterialDialog dialog, CharSequence input) {
                            startActivity(new Intent(getApplicationContext(),MainActivity.class).putExtra("url",""+input));
                        }
                    })
                    .show();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp(){
        // Up navigation just finishes this activity, returning to whatever started it.
        finish();
        return  true;
    }
}
