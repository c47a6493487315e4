/*
 * Main screen with a toolbar, a navigation drawer and a content container,
 * R.id.content_home_acivity, into which each drawer item swaps a fragment. onCreate loads
 * MainFragment without a back stack entry, while drawer selections add one, so Back steps through
 * earlier screens. onBackPressed closes an open drawer first, then pops the back stack, and at the
 * root needs two presses within two seconds to exit. The drawer also offers share and logout, and
 * onDestroy stops BackgroundBroadcastService.
 */
package com.sytelix.orthocon;

import android.app.ActivityManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

public class HomeAcivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Set to this in onCreate; onDestroy and the logout branch depend on it.
     */
    Context context;
    User user;
    TextView emailText;
    /**
     * True for two seconds after the first Back press at the root, and reset by a delayed
     * runnable.
     */
    boolean exitPending = false;
    String note = "";




    /**
     * Scans every running service, with Integer.MAX_VALUE as the limit, and compares each
     * service's class name with one fixed string.
     */
    private boolean isServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if ("com.wilsons.cardiopedia.BackgroundBroadcastService".equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public void logout(Context context){
    }
    /**
     * An open drawer is only closed; otherwise the press pops the back stack or runs the exit check.
     */
    @Override
    public void onBackPressed() {

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
        else if (getFragmentManager().getBackStackEntryCount()> 0) {
            // popBackStack is asynchronous; the previous fragment returns on the next frame.
            getFragmentManager().popBackStack();
        }else{

            // Require a second press within two seconds to exit
            if(!exitPending){
                exitPending = true;
                Toast.makeText(this, "Please click BACK again to exit.", Toast.LENGTH_SHORT).show();
                // The Handler is created on the UI thread, so the reset runs there after 2000 ms.
                // A second press at 1.5 s exits; a press at 2.5 s just shows the toast again.
                new Handler().postDelayed(new Runnable(){
                    @Override
                    public void run(){
                        exitPending = false;
                    }
                }, 2000);

            }else{
                // With an empty back stack, the default behaviour finishes the activity.
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_acivity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Orthocon 2019");
// Must be set here, before the activity can be destroyed, because onDestroy builds its stop intent
// from it.
context = this;
        user = new User();
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        emailText = findViewById(R.id.nav_profile_email_textview);

        // The toggle links the toolbar's drawer icon to the drawer, and syncState matches the icon
        // to the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        MainFragment mainFragment = new MainFragment();
        FragmentTransaction fragmentTransaction = this.getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_home_acivity,mainFragment);
        // Not added to the back stack, so Back on this first screen goes straight to the exit
        // check.
        fragmentTransaction.commit();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home_acivity, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Runs on every destroy, including one caused by a configuration change such as rotation.
        Intent stopIntent = new Intent(context, BackgroundBroadcastService.class);
      stopService(stopIntent);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();


        // Goes back to MainFragment by replacement, without a back stack entry.
        if (id == R.id.action_settings) {
            MainFragment mainFragment = new MainFragment();
            FragmentTransaction fragmentTransaction = this.getFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.content_home_acivity,mainFragment);
            fragmentTransaction.commit();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Each fragment branch adds a back stack entry before committing. The entry names differ
        // but are never used, because onBackPressed pops with no name. Both "live" and "videos"
        // open LiveLearningFragment, and "announce" opens AccessFragment.
        if (id == R.id.home) {
            MainFragment mainFragment = new MainFragment();
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.addToBackStack("Home Actddivity");
            fragmentTransaction.replace(R.id.content_home_acivity,mainFragment);
            fragmentTransaction.commit();
        }
        else if (id == R.id.orthocon){
            OrthoconFragment orthoconFragment = new OrthoconFragment();
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.addToBackStack("Home Aoctddivity");
            fragmentTransaction.replace(R.id.content_home_acivity,orthoconFragment);
            fragmentTransaction.commit();

        }
        else if (id == R.id.poa){
            PoaHistoryFragment poaHistoryFragment = new PoaHistoryFragment();
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.addToBackStack("Home Aoctddivity");
            fragmentTransaction.replace(R.id.content_home_acivity,poaHistoryFragment);
            fragmentTransaction.commit();

        }
        else if (id == R.id.invitation){
            InvitationFragment invitationFragment = new InvitationFragment();
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.addToBackStack("Home Aoctddivity");
            fragmentTransaction.replace(R.id.content_home_acivity, invitationFragment);
            fragmentTransaction.commit();

        }
        else if (id == R.id.agenda){
            AgendaFragment agendaFragment = new AgendaFragment();
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.addToBackStack("Home Actddivity");
            fragmentTransaction.replace(R.id.content_home_acivity,agendaFragment);
            fragmentTransaction.commit();
        }

        else if (id == R.id.agendadt){
            DetaildAgendaFragment detaildAgendaFragment = new DetaildAgendaFragment();
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.addToBackStack("Home Actddivity");
            fragmentTransaction.replace(R.id.content_home_acivity,detaildAgendaFragment);
            fragmentTransaction.commit();
        }
        else if (id == R.id.announce){
            AccessFragment announcementFragment = new AccessFragment();
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.addToBackStack("Homelo Actddivity");
            fragmentTransaction.replace(R.id.content_home_acivity,announcementFragment);
            fragmentTransaction.commit();
        }
        else if (id == R.id.highlights){
            HighlightsFragment highlightsFragment = new HighlightsFragment();
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.addToBackStack("Home Actddivity");
            fragmentTransaction.replace(R.id.content_home_acivity,highlightsFragment);
            fragmentTransaction.commit();
        }
        else if (id == R.id.venue){
            VenueFragment venueFragment = new VenueFragment();
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.addToBackStack("Home Actddivity");
            fragmentTransaction.replace(R.id.content_home_acivity,venueFragment);
            fragmentTransaction.commit();
        }

        else if (id == R.id.members) {

            OnlineMembersFragment onlineMembersFragment = new OnlineMembersFragment();
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.addToBackStack("Home Actddivity");
            fragmentTransaction.replace(R.id.content_home_acivity, onlineMembersFragment);
            fragmentTransaction.commit();
        }
        else if (id == R.id.photos) {
            PicsFragment picsFragment = new PicsFragment();
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.addToBackStack("Home Actddivity");
            fragmentTransaction.replace(R.id.content_home_acivity, picsFragment);
            fragmentTransaction.commit();
        }
        else if (id == R.id.live) {
            LiveLearningFragment liveLearningFragment = new LiveLearningFragment();
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.addToBackStack("Home Actddivity");
            fragmentTransaction.replace(R.id.content_home_acivity, liveLearningFragment);
            fragmentTransaction.commit();
        }
        else if (id == R.id.committee) {
            CommetiesFragment commetiesFragment = new CommetiesFragment();
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.addToBackStack("Home Actddivity");
            fragmentTransaction.replace(R.id.content_home_acivity, commetiesFragment);
            fragmentTransaction.commit();
        }
        else if (id == R.id.videos) {
            LiveLearningFragment liveLearningFragment = new LiveLearningFragment();
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.addToBackStack("Home Actddivity");
            fragmentTransaction.replace(R.id.content_home_acivity, liveLearningFragment);
            fragmentTransaction.commit();
        }



        else if (id == R.id.registeration) {
            RegistraionLinkFragment registraionLinkFragment = new RegistraionLinkFragment();
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.addToBackStack("Home Actddivity");
            fragmentTransaction.replace(R.id.content_home_acivity, registraionLinkFragment);
            fragmentTransaction.commit();
        }
        else if (id == R.id.contact){
            ContactFragment contactFragment = new ContactFragment();
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.addToBackStack("Home Actddivity");
            fragmentTransaction.replace(R.id.content_home_acivity, contactFragment);
            fragmentTransaction.commit();
        }



        else if (id == R.id.share) {
            // Sends plain text carrying the app name as the subject and a store link as the body;
            // createChooser always shows the app picker.
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);

            // Add data to the intent, the receiving app will decide
            // what to do with it.
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, getApplicationContext().getString(R.string.app_name));
            intent.putExtra(Intent.EXTRA_TEXT, "Download this app: \n"
                    + "https://play.google.com/store/apps/details?id=com.sytelix.orthocon");
            startActivity(Intent.createChooser(intent, "Share using"));

        }else if(id == R.id.logout){
            // Same steps as the footer logout in GuidelinesListFragment, finishing this activity
            // so Back cannot return to it. Control still reaches the drawer-closing code below.
            SplashActivity splash = new SplashActivity();
            splash.setLogOut(context);



            Intent mainIntent = new Intent(context, SignInActivity.class);
            mainIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP );
            HomeAcivity.this.startActivity(mainIntent);
            this.finish();
        }

        // The drawer is closed after every selection, and returning true marks the item as
        // handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
