/*
 * Hosts the video list screens in one content container and switches among them with three bottom
 * tabs. onCreate picks the first screen from currentFragment, then wires each tab to swap its own
 * highlight and animation and replace the container with a newly built fragment. The create
 * methods build each fragment with an "isGrid" argument and record which screen is shown in
 * currentFragment. onBackPressed reads that field to decide whether back leaves the list or
 * returns to the folders tab.
 */
package quasavia.fotoeditorinc.snacklyvideoplayer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.airbnb.lottie.LottieAnimationView;

import app.floating.model.VideoListType;
import app.videolist.screens.AllVideosFragment;
import app.videolist.screens.FavoritesFragment;
import app.videolist.screens.FoldersFragment;
import app.videolist.screens.PrivacyFragment;

import quasavia.fotoeditorinc.snacklyvideoplayer.FotoEditorIncSplash.Activities.Splashactivity;
import quasavia.fotoeditorinc.snacklyvideoplayer.R;

public class VideoListActivity extends AppCompatActivity{
    public FragmentManager fragmentManager;
    /**
     * Records which screen is shown. Each create method overwrites it, so it follows the latest
     * fragment built, and back handling depends on it.
     */
    public VideoListType currentFragment = VideoListType.folderFragment;
    /**
     * Passed to each fragment built by the create methods as the "isGrid" argument.
     */
    public boolean isGrid=false;
    public ImageView allVideosTab,allVideosSelect,foldersTab,foldersSelect,favouritesTab,favouritesSelect;
    public LottieAnimationView allVideosAnim,foldersAnim,favouritesAnim;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videolist);
        fragmentManager=getSupportFragmentManager();
        // This is set before any create call, so even the first fragment receives isGrid true.
        isGrid=true;
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment;
        // On a new instance, currentFragment still holds its initial folderFragment value here, so
        // the folders screen is the first one shown. The other branches matter only if the field
        // has been changed beforehand.
        if(currentFragment.equals(VideoListType.folderFragment)){
            fragment = createFolderFragment();
        } else if(currentFragment.equals(VideoListType.selectedFolderFragment)){
            fragment = createSelectedFolderFragment();
        } else if(currentFragment.equals(VideoListType.allVideosFragment)){
            fragment = createAllVideosFragment();
        } else if(currentFragment.equals(VideoListType.favourtiesFragment)){
            fragment = createFavouritesFragment();
        }
        else if(currentFragment.equals(VideoListType.policyFragment)){
            // Unlike the other branches, this one leaves currentFragment unchanged and passes no
            // isGrid argument.
            fragment = new PrivacyFragment();
        }
        else {
            fragment = createFolderFragment();
        }
        // replace removes whatever fragment sits in R.id.content. Only this first fragment gets
        // the "dialog" tag; the tab handlers replace without a tag.
        fragmentTransaction.replace(R.id.content,fragment,"dialog");
        fragmentTransaction.commit();
        allVideosTab = (ImageView)findViewById(R.id.myfavoritesview);
        allVideosSelect=findViewById(R.id.myfavorites_select);
        allVideosAnim=findViewById(R.id.favorite_anim);
        foldersTab = findViewById(R.id.homeall);
        foldersSelect=findViewById(R.id.home_btn__select);
        foldersAnim=findViewById(R.id.home_anim);
        favouritesTab=findViewById(R.id.mytemplatesview);
        favouritesAnim=findViewById(R.id.mytemp_anim);
        favouritesSelect=findViewById(R.id.templates_btn_select);
        // Each tab listener follows the same pattern. It hides the tapped tab's static icon and
        // shows that tab's marker and playing animation. It restores the other two tabs' icons
        // while hiding and pausing their animations, then replaces the content. Because every
        // handler sets all three tabs, exactly one tab stays highlighted.
        allVideosTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allVideosTab.setVisibility(View.INVISIBLE);
                allVideosAnim.setVisibility(View.VISIBLE);
                allVideosSelect.setVisibility(View.VISIBLE);
                allVideosAnim.playAnimation();
                favouritesTab.setVisibility(View.VISIBLE);
                favouritesAnim.setVisibility(View.GONE);
                favouritesSelect.setVisibility(View.GONE);
                favouritesAnim.pauseAnimation();
                foldersTab.setVisibility(View.VISIBLE);
                foldersSelect.setVisibility(View.GONE);
                foldersAnim.setVisibility(View.GONE);
                foldersAnim.pauseAnimation();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // createAllVideosFragment also sets currentFragment to allVideosFragment, so a
                // later back press returns to folders instead of leaving.
                fragmentTransaction.replace(R.id.content,createAllVideosFragment());
                fragmentTransaction.commit();
            }
        });
        foldersTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                foldersTab.setVisibility(View.INVISIBLE);
                foldersSelect.setVisibility(View.VISIBLE);
                foldersAnim.setVisibility(View.VISIBLE);
                foldersAnim.playAnimation();
                allVideosTab.setVisibility(View.VISIBLE);
                allVideosAnim.setVisibility(View.GONE);
                allVideosSelect.setVisibility(View.GONE);
                allVideosAnim.pauseAnimation();
                favouritesTab.setVisibility(View.VISIBLE);
                favouritesAnim.setVisibility(View.GONE);
                favouritesSelect.setVisibility(View.GONE);
                favouritesAnim.pauseAnimation();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.content,createFolderFragment());
                fragmentTransaction.commit();

            }
        });
        favouritesTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                favouritesTab.setVisibility(View.INVISIBLE);
                favouritesAnim.setVisibility(View.VISIBLE);
                favouritesSelect.setVisibility(View.VISIBLE);
                favouritesAnim.playAnimation();
                allVideosTab.setVisibility(View.VISIBLE);
                allVideosAnim.setVisibility(View.GONE);
                allVideosSelect.setVisibility(View.GONE);
                allVideosAnim.pauseAnimation();
                foldersTab.setVisibility(View.VISIBLE);
                foldersSelect.setVisibility(View.GONE);
                foldersAnim.setVisibility(View.GONE);
                foldersAnim.pauseAnimation();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.content,createFavouritesFragment());
                fragmentTransaction.commit();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onBackPressed() {
        // On the folders screen, back opens Splashactivity and then lets the default handling
        // close this activity.
        if(currentFragment== VideoListType.folderFragment){
            startActivity(new Intent(VideoListActivity.this, Splashactivity.class));
            super.onBackPressed();
        }
        else{
            // Any other screen is sent back to folders by simulating a tap on the folders tab.
            // That rebuilds FoldersFragment and sets currentFragment to folderFragment, so a
            // second back press leaves.
            findViewById(R.id.homeall).performClick();
        }
    }
    /**
     * Each create method builds a new fragment with an arguments Bundle holding isGrid and sets
     * currentFragment as a side effect. Calling one without committing the fragment still changes
     * what back does.
     */
    public Fragment createFolderFragment(){
        currentFragment=VideoListType.folderFragment;
        Fragment fragment=new FoldersFragment();
        Bundle bundle=new Bundle();
        bundle.putBoolean("isGrid",isGrid);
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * Builds the same AllVideosFragment type as createAllVideosFragment; only the recorded
     * currentFragment value differs.
     */
    public Fragment createSelectedFolderFragment(){
        currentFragment=VideoListType.selectedFolderFragment;
        Fragment fragment=new AllVideosFragment();
        Bundle bundle=new Bundle();
        bundle.putBoolean("isGrid",isGrid);
        fragment.setArguments(bundle);
        return fragment;
    }
    public Fragment createAllVideosFragment(){
        currentFragment=VideoListType.allVideosFragment;
        Fragment fragment=new AllVideosFragment();
        Bundle bundle=new Bundle();
        bundle.putBoolean("isGrid",isGrid);
        fragment.setArguments(bundle);
        return fragment;
    }
    public Fragment createFavouritesFragment(){
        currentFragment=VideoListType.favourtiesFragment;
        Fragment fragment=new FavoritesFragment();
        Bundle bundle=new Bundle();
        bundle.putBoolean("isGrid",isGrid);
        fragment.setArguments(bundle);
        return fragment;
    }

}
