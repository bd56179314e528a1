/*
 * Hosts three tab fragments in one container under a bottom navigation whose menu item ids are the
 * tab indexes. Selecting an item, directly or through switchToHomeFrag, leads to showTab. showTab
 * adds a tab's fragment on first use and otherwise shows or hides the existing fragments, found by
 * tag. currentTab is saved with the instance state and restored in onCreate.
 */
package com.quavetia.app.transfer;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import app.singleton.ServiceLocator;
import app.state.HomeViewModel;
import app.ui.action.HomeFragment;
import app.util.logging.TaggedLogger;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.quavetia.app.transfer.page.home.connect.ConnectFragment;

/**
 * Main screen: the start-transfer home, the transfer history and the user centre under a bottom
 * navigation.
 */
public class MainActivity extends AppCompatActivity implements NavigationBarView.OnItemSelectedListener {

    public static final int TAB_HOME = 0;
    public static final int TAB_HISTORY = 1;
    public static final int TAB_USER = 2;
    /**
     * The tags are indexed by tab id, so the item ids, the TAB_ constants and this array must stay
     * aligned.
     */
    public static final String[] TAB_TAGS = {"home", "history", "user"};

    public final TaggedLogger logger = new TaggedLogger(MainActivity.class.getSimpleName());
    public HomeViewModel viewModel;
    public BottomNavigationView navView;
    public FrameLayout container;
    /**
     * -1 means no tab is shown yet, so the first showTab call never returns early.
     */
    public int currentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        container = findViewById(R.id.fragment_root);
        navView = findViewById(R.id.nav_view);
        // Both the item id and its order are the tab index, which is the value
        // onNavigationItemSelected passes to showTab.
        navView.getMenu().add(0, TAB_HOME, TAB_HOME, R.string.tab_home).setIcon(R.drawable.ic_app_transform);
        navView.getMenu().add(0, TAB_HISTORY, TAB_HISTORY, R.string.tab_history).setIcon(R.drawable.icon_history);
        navView.getMenu().add(0, TAB_USER, TAB_USER, R.string.tab_user).setIcon(R.drawable.svg_user_icon);

        // The WeChat API object is created here, before any screen asks for it.
        ServiceLocator.getInstance();
        viewModel = new ViewModelProvider(this).get(HomeViewModel.class);

        navView.setOnItemSelectedListener(this);
        // After recreation the saved tab comes back. The FragmentManager restores the fragments
        // themselves, and showTab finds them again by tag.
        int tab = savedInstanceState == null ? TAB_HOME : savedInstanceState.getInt("tab", TAB_HOME);
        navView.setSelectedItemId(tab);
        // If the listener has already shown this tab, this call returns early because currentTab
        // matches.
        showTab(tab);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including returns from other screens, so login is re-checked each
        // time the activity becomes visible.
        viewModel.refreshLogin();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("tab", currentTab);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        showTab(item.getItemId());
        // Returning true lets the navigation view mark the item as selected.
        return true;
    }

    public final void switchToHomeFrag() {
        // Going through the navigation view changes the highlighted item as well as the fragment.
        navView.setSelectedItemId(TAB_HOME);
    }

    /**
     * Shows the fragment of a tab, creating it on first use, and hides the others.
     */
    public final void showTab(int tab) {
        // Selecting the current tab again does nothing and leaves the fragments as they are.
        if (tab == currentTab) {
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction trans = manager.beginTransaction();
        for (int i = 0; i < TAB_TAGS.length; i++) {
            // Because lookup is by tag, fragments restored after recreation are reused instead of
            // being added twice.
            Fragment fragment = manager.findFragmentByTag(TAB_TAGS[i]);
            if (i == tab) {
                if (fragment == null) {
                    trans.add(R.id.fragment_root, createTab(i), TAB_TAGS[i]);
                } else {
                    trans.show(fragment);
                }
            } else if (fragment != null) {
                trans.hide(fragment);
            }
        }
        trans.commit();
        // commit runs later, but currentTab changes at once, so a repeat call before the
        // transaction runs still returns early.
        currentTab = tab;
        logger.debugFormat("show tab %s", TAB_TAGS[tab]);
    }

    public final Fragment createTab(int tab) {
        // Any id other than TAB_HISTORY or TAB_USER falls through to the home fragment.
        switch (tab) {
            case TAB_HISTORY:
                return new ConnectFragment();
            case TAB_USER:
                return new app.home.HomeFragment();
            default:
                return new HomeFragment();
        }
    }
}
