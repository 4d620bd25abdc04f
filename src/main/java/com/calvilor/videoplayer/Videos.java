/*
 * Shows one folder's videos as a two-column grid and lets the user select and delete them.
 * onCreate filters the full list received from the folder list down to the named folder; a tap
 * plays a video in MainActivity, while a long press enters selection mode. In selection mode taps
 * toggle paths in selectionarray, the adapter redraws checkboxes from it, and the delete menu
 * item, shown only then, runs deletetask. That task removes the selected entries from the media
 * store off the main thread, then relaunches this activity with those paths taken out of its list.
 */
package com.calvilor.videoplayer;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * activity for displaying all videos by folder
 */
public class Videos extends AppCompatActivity
{
    RecyclerView rv;
    /**
     * This folder's videos, built by getarraydata and shared with the adapter, so positions index
     * both.
     */
    ArrayList<Pojo> ar;
    /**
     * The delete menu item, assigned in onCreateOptionsMenu; the long-press handler and
     * onBackPressed show and hide it, so the menu must exist before either runs.
     */
    MenuItem item;
    /**
     * Selected positions as strings, added and removed alongside selectionarray.
     */
    ArrayList<String> ids;
    Adapter_VideoFolder obj_adapter;
    /**
     * File paths of the selected videos; the adapter's checkbox state and deletetask both read it.
     */
    ArrayList<String> selectionarray;
    /**
     * Set by a long press and cleared by Back; decides whether a tap toggles selection or plays
     * the video.
     */
    boolean selectionmode=false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vedio_list);
        ar=new ArrayList<>();
        selectionarray=new ArrayList<>();
        ids=new ArrayList<>();
        ar=getarraydata();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getIntent().getExtras().getString("name"));
        rv=findViewById(R.id.list);
        rv.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2, GridLayoutManager.VERTICAL,false));
        obj_adapter = new Adapter_VideoFolder(this,ar);
        rv.setAdapter(obj_adapter);
        rv.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {
                // In selection mode a tap toggles the path: tapping position 2 adds its path and
                // "2" to the two lists, tapping again removes both, and notifyDataSetChanged
                // redraws the checkboxes.
                if(selectionmode==true){
                    if(selectionarray.contains(ar.get(position).getFilepath())){
                        selectionarray.remove(ar.get(position).getFilepath());
                        ids.remove(""+position);
                        obj_adapter.notifyDataSetChanged();
                    }else{
                        selectionarray.add(ar.get(position).getFilepath());
                        ids.add(""+position);
                        obj_adapter.notifyDataSetChanged();

                    }
                }else{
                    // Outside selection mode, MainActivity plays the file from its path via the
                    // "video" extra.
                    Intent intent = new Intent(Videos.this,MainActivity.class);
                    intent.putExtra("video",ar.get(position).getFilepath());
                    startActivity(intent);

                }
            }
        }));
    }

    @Override
    public void onBackPressed() {
        // Back first leaves selection mode, hiding the checkboxes and the delete item and clearing
        // the selection; only a second Back leaves the activity.
        if(selectionmode==true){
            selectionmode=false;
            obj_adapter.notifyDataSetChanged();
            item.setVisible(false);
            selectionarray.clear();

        }else{
            super.onBackPressed();
        }
    }

    /**
     * Removes the media store entry whose data column equals this file's path, trying the
     * canonical path first and, if that matches no rows and differs, the absolute path. For a file
     * reached through a symbolic link the two forms differ, so both are tried. If getCanonicalPath
     * fails, the absolute path is used for the first try and the retry is skipped, since the two
     * are then equal.
     */
    public void deleteFileFromMediaStore(final File fileToDelete){
        String canonicalPath;
        try {
            canonicalPath = fileToDelete.getCanonicalPath();
        } catch (IOException e) {
            canonicalPath = fileToDelete.getAbsolutePath();
        }
        final Uri uri = MediaStore.Files.getContentUri("external");
        final ContentResolver resolver = getContentResolver();
        int result=resolver.delete(uri,MediaStore.Files.FileColumns.DATA + "=?", new String[]{canonicalPath});
        if (result == 0) {
            final String absolutePath = fileToDelete.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath)) {
                 resolver.delete(uri,MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
            }
        }
    }



    /**
     * showing multiple selection  view as adapter
     */
    public  class Adapter_VideoFolder extends RecyclerView.Adapter<Adapter_VideoFolder.ViewHolder> {
        Context context;
        ArrayList<Pojo> ar;
        View view;
        public Adapter_VideoFolder(Context context,ArrayList<Pojo> ar) {
            this.ar = ar;
            this.context=context;
        }

        @Override
        public Adapter_VideoFolder.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_list_row, parent, false);
            return new Adapter_VideoFolder.ViewHolder(view);

        }

        @Override
        public void onBindViewHolder(final ViewHolder holder,final int position) {
            // Loads the image from the media store's thumbnail path into the row's image view.
            Glide.with(context)
                    .load(ar.get(position).getFilethum())
                    .into(holder.iv_image);
            // Text after the last slash: "/x/Movies/clip.mp4" gives "clip.mp4"; a path with no
            // slash gives lastIndexOf -1, so substring(0) keeps it whole.
            String filename=ar.get(position).getFilepath().substring(ar.get(position).getFilepath().lastIndexOf("/") + 1);
            ThumbnailUtils.createVideoThumbnail(ar.get(position).getFilepath(),MediaStore.Video.Thumbnails.MICRO_KIND);
            holder.name.setText(filename);
            holder.imageView2.setImageResource(R.drawable.ic_play_circle_filled_black_24dp);
            // Checkbox visibility and checked state are set on every bind, so a recycled row never
            // keeps another row's state.
            if(selectionmode==true){
                holder.checkBox.setVisibility(View.VISIBLE);
            }else{
                holder.checkBox.setVisibility(View.GONE);
            }
            if(selectionarray.contains(ar.get(position).getFilepath())){
                Log.d("contains",filename);
                holder.checkBox.setChecked(true);
            }else{
                holder.checkBox.setChecked(false);
                Log.d("doesnotcontains",ar.get(position).getFilepath());
            }
            // Set on each bind so the listener captures the row's current position; a long press
            // selects the row, shows the delete item, turns on selection mode and redraws every
            // row.
            holder.main.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A path already selected is not added a second time.
                    if(!selectionarray.contains(ar.get(position).getFilepath())) {
                        selectionarray.add(ar.get(position).getFilepath());
                        ids.add(""+position);
                    }
                    item.setVisible(true);
                    selectionmode=true;

                    notifyDataSetChanged();

                    return true;
                }
            });

        }
        @Override
        public int getItemCount() {
            return ar.size();
        }
        public class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView iv_image;
            TextView name;
            View view;
            ImageView imageView2;
            CheckBox checkBox;
            RelativeLayout main;
            public ViewHolder(View itemView) {
                super(itemView);
                iv_image=itemView.findViewById(R.id.imgss);
                name = itemView.findViewById(R.id.text1);
                imageView2=itemView.findViewById(R.id.imageView2);
                checkBox=itemView.findViewById(R.id.checkBox);
                main=itemView.findViewById(R.id.main);
            }
        }
    }

    /**
     * fn for creating option menu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The delete item starts hidden and is shown only by a long press.
        getMenuInflater().inflate(R.menu.deletemenu,menu);
        item=menu.findItem(R.id.delete);
        item.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * fn for delete
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==R.id.delete){
            // Deletion runs on a background thread through deletetask; other items fall through to
            // the superclass.
            new deletetask().execute();

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * to get list of videos associated to folder
     */
    private ArrayList<Pojo> getarraydata() {
        ArrayList<Pojo> pa=new ArrayList<>();
        ArrayList<Pojo> pb = this.getIntent().getParcelableArrayListExtra("videolist");
        for(int i=0;i<pb.size();i++) {
            File file=new File(pb.get(i).filepath);
            String folder= file.getAbsoluteFile().getParentFile().getName();
            Log.d("dat",folder+"    "+getIntent().getExtras().getString("videolista"));
            if(folder.equals(getIntent().getExtras().getString("videolista"))) {
                Pojo pojo=new Pojo();
                pojo.setFilepath(pb.get(i).getFilepath());
                pojo.setFilethum(pb.get(i).getFilethum());
                pa.add(pojo);
            }

        }
        return pa;
    }

    @Override
    public boolean onSupportNavigateUp(){
        finish();
        return  true;
    }

    /**
     * Async class for delete
     */
    private class deletetask extends AsyncTask<Void,Void,Void>{
        /**
         * Created in onPreExecute on the main thread and dismissed in onPostExecute.
         */
        ProgressDialog pd;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd=new ProgressDialog(Videos.this);
            pd.setMessage("Deleting.");
            pd.setProgress(0);
            // Back can't close it, so selection mode can't be left while the list is being read.
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            for(int i=0;i<selectionarray.size();i++) {
                File file=new File(selectionarray.get(i));
                deleteFileFromMediaStore(file);
                pd.setProgress(i);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if(pd.isShowing()){
                pd.dismiss();
            }
            // Relaunches with the videos that remain to rebuild the grid, in place of this one.
            ArrayList<Pojo> remaining = getIntent().getParcelableArrayListExtra("videolist");
            // Walks backwards so removing index i doesn't shift entries not yet checked: with five
            // entries, removing index 3 leaves indexes 0 to 2 where they were.
            for (int i = remaining.size() - 1; i >= 0; i--) {
                if (selectionarray.contains(remaining.get(i).getFilepath())) {
                    remaining.remove(i);
                }
            }
            // Reuses the same intent, so "name" and "videolista" carry over and the new instance
            // filters the reduced list to the same folder.
            startActivity(getIntent().putExtra("videolist", remaining));
            finish();
        }
    }
}
