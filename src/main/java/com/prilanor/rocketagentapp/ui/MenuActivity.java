/*
 * Runs the signed-in agent's main screen, with a navigation drawer whose items swap fragments into
 * content_frame, a toolbar item showing the balance, and a floating action button. onCreate reads
 * the stored login response and sends the agent to LoginActivity when it is missing; otherwise it
 * fills the drawer header and opens the menu item named by the DEFAULT_MENU extra. While the
 * recharge item is checked, onStart shows a RocketLoader and asks Utility.getOperators for
 * operators, passing this activity as the Handler.Callback. handleMessage then stores the reply
 * and opens menu item 0. The callOnStart flag, set by showNavItem and cleared by onActivityResult,
 * gates that request.
 */
package com.prilanor.rocketagentapp.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.prilanor.rocketagentapp.R;
import com.prilanor.rocketagentapp.models.LoginResponse;
import com.prilanor.rocketagentapp.utils.Constants;
import com.prilanor.rocketagentapp.utils.Util;
import com.prilanor.rocketagentapp.utils.Utility;

public class MenuActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, Handler.Callback {

    /**
     * Read from prefs in onCreate, which finishes the activity when it is null, so later code uses
     * it for the agent's name, email, client id and balance.
     */
    private LoginResponse resp = null;
    private Util util = null;
    private NavigationView navigationView;
    private FragmentManager mFragmentManager;
    /**
     * Loader shown while the operators request runs; handleMessage cancels and clears it, and
     * onDestroy cancels it if a reply never came.
     */
    private RocketLoader pd = null;
    private FloatingActionButton fab;
    private Toolbar toolbar = null;
    /**
     * True at start and after each showNavItem; false after any activity result, which makes
     * onStart skip the operators request.
     */
    private boolean callOnStart = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        util = Util.getInstance(getApplicationContext());
        // If the stored login response can't be read, resp stays null and the agent signs in
        // again.
        try {
            // The anonymous TypeToken subclass carries the LoginResponse type so the stored JSON
            // can be turned back into that class.
            resp = (LoginResponse) util.pickGsonObject("prefs.login.response", new TypeToken<LoginResponse>() {
            });
        } catch (Exception e) {
        }
        if (resp == null) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            // Returning here keeps the rest of onCreate, which dereferences resp, from running
            // after finish.
            return;
        }

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        fab = findViewById(R.id.fab);
        // The button is made visible only on the balance request screen, so tapping it always
        // leads from there back to recharge.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNavItem(navigationView.getMenu().findItem(R.id.nav_recharge));
            }
        });

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // syncState matches the toolbar's drawer icon to the drawer's current open or closed
        // state.
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        ((TextView) navigationView.getHeaderView(0).
                findViewById(R.id.text_agent_name)).
                setText(String.valueOf(resp.getAgent().getAgent_first_name()));

        ((TextView) navigationView.getHeaderView(0).
                findViewById(R.id.text_agent_email)).
                setText(resp.getAgent().getEmail());

        mFragmentManager = getSupportFragmentManager();

        // The refer item is shown only for client VAL_CLIENT_ID_ROCKET. Any exception from the
        // lookup leaves the item's menu default in place.
        try {
            if (Constants.VAL_CLIENT_ID_ROCKET==resp.getAgent().getClient_id()) {
                navigationView.getMenu().findItem(R.id.action_refer).setVisible(true);
            } else {
                navigationView.getMenu().findItem(R.id.action_refer).setVisible(false);
            }
        } catch (Exception e) {
        }

        // The extra holds a menu item id, not a position; when it is absent, the recharge screen
        // opens.
        showNavItem(navigationView.getMenu().findItem(
                getIntent().getIntExtra("DEFAULT_MENU",R.id.nav_recharge)));

    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back presses are handled in this order: close an open drawer, pop the back stack only
        // when the first listed fragment is RemittanceParentFragment, return to recharge from any
        // other screen, and leave only from recharge.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
        else if (getSupportFragmentManager().getBackStackEntryCount()>0) {
            // Only the first fragment the manager lists is checked, so a remittance screen pops
            // its stack while other screens with stack entries jump to recharge.
            if (getSupportFragmentManager().getFragments().get(0) instanceof RemittanceParentFragment) {
                getSupportFragmentManager().popBackStack();
            }
            else if (!navigationView.getMenu().findItem(R.id.nav_recharge).isChecked()) {
                showNavItem(navigationView.getMenu().findItem(R.id.nav_recharge));
            }
            else {
                finish();
            }
        }
        else if (!navigationView.getMenu().findItem(R.id.nav_recharge).isChecked()) {
            showNavItem(navigationView.getMenu().findItem(R.id.nav_recharge));
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The operators request runs only when recharge is the checked item, callOnStart is set,
        // and no fragment tagged support_frag is attached.
        if (navigationView.getMenu().findItem(R.id.nav_recharge).isChecked() && callOnStart
                && (mFragmentManager==null || mFragmentManager.findFragmentByTag("support_frag")==null)) {
            try {
                // The refund dialog sits two levels down: the second child fragment of the
                // fragment tagged remittance_frag, then the child tagged DMR_REFUND_DIALOG. If any
                // link is missing, an exception is thrown and the catch skips the dismissal.
                DialogFragment df = (DialogFragment) mFragmentManager.findFragmentByTag("remittance_frag").getChildFragmentManager().getFragments().get(1).
                        getChildFragmentManager().findFragmentByTag("DMR_REFUND_DIALOG");
                df.dismiss();
            } catch (Exception e) {
            }
            // An earlier loader is cancelled first so that two never stack on screen.
            if (pd != null) {
                pd.cancel();
                pd = null;
            }
            pd = RocketLoader.show(MenuActivity.this);
            Utility.getOperators(getApplicationContext(), MenuActivity.this);
        }
    }

    @Override
    protected void onDestroy() {
        // A loader still waiting for the operators reply goes with the activity.
        if (pd != null) {
            pd.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // Stays 0.0 when no login response is loaded; displayBalance writes it into the first
        // toolbar menu item.
        double balance = 0.0;
        if(resp != null){
            balance = resp.getAgent().getBalance();
        }
        displayBalance(balance);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_balance:
                // The balance action toggles: it opens the balance request screen, or goes back to
                // recharge if that screen is already checked.
                if(!navigationView.getMenu().findItem(R.id.nav_request_balance).isChecked()){
                    showNavItem(navigationView.getMenu().findItem(R.id.nav_request_balance));
                } else {
                    showNavItem(navigationView.getMenu().findItem(R.id.nav_recharge));
                }
                break;

            default:
                break;
        }

        // Returns true for every item, including ids this switch does not match.
        return true;
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        boolean isHandled = false;

        // Sign out calls Utility.logout and finishes. Every other item goes to showNavItem, which
        // returns true whatever the id.
        if (item.getItemId() == R.id.action_sign_out) {
            Utility.logout(getApplicationContext());
            finish();
            isHandled = true;
        }
        else {
            isHandled = showNavItem(item);
        }

        return isHandled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing flow was started with the activity, so its result lands here and is passed
        // to the fragment tagged railways_frag. Other codes go to super, which lets the support
        // library deliver fragment results.
        if (RailwaysFragment.RAILWAYS_BILLING_FLOW==requestCode) {
            if (mFragmentManager!=null && mFragmentManager.findFragmentByTag("railways_frag")!=null) {
                mFragmentManager.findFragmentByTag("railways_frag").
                        onActivityResult(requestCode, resultCode, data);
            }
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
        // Cleared for every result, so the onStart that follows a returning result does not fetch
        // the operators again.
        callOnStart = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    private void showFloatingAction(final boolean show) {
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        // Visibility is set before the fade so a fade-in can be seen; the end listener sets it
        // again once the alpha animation finishes.
        fab.setVisibility((show ? View.VISIBLE : View.GONE));
        fab.animate().setDuration(shortAnimTime).alpha(
                show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                fab.setVisibility((show ? View.VISIBLE : View.GONE));
            }
        });

    }

    /**
     * Each matched id replaces content_frame with a new fragment and no back-stack entry. Only
     * support_frag, refer_earn_frag and railways_frag get tags, which onStart and onActivityResult
     * look up. An unmatched id changes no fragment but is still checked and titled.
     */
    private boolean showNavItem(MenuItem item) {
        // Reset so that the next onStart may request operators again after the screen changes.
        callOnStart = true;
        if (item.getItemId() == R.id.nav_recharge) {
            mFragmentManager.beginTransaction().
                    replace(R.id.content_frame, new RechargeFragment()).commit();
            showFloatingAction(false);
        } else if (item.getItemId() == R.id.nav_dth_conn) {
            mFragmentManager.beginTransaction().
                    replace(R.id.content_frame, new DTHConnFragment()).commit();
            showFloatingAction(false);
        } else if (item.getItemId() == R.id.nav_insurance) {
            mFragmentManager.beginTransaction().
                    replace(R.id.content_frame, new InsuranceFragment()).commit();
            showFloatingAction(false);
        } else if (item.getItemId() == R.id.nav_bill_payment) {
            mFragmentManager.beginTransaction().
                    replace(R.id.content_frame, new BillPaymentFragment()).commit();
            showFloatingAction(false);
        } else if (item.getItemId() == R.id.nav_request_balance) {
            mFragmentManager.beginTransaction().
                    replace(R.id.content_frame, new BalanceRequestFragment()).commit();
            showFloatingAction(true);
        } else if (item.getItemId() == R.id.nav_dmr) {
            mFragmentManager.beginTransaction().
                    replace(R.id.content_frame, new RemittanceParentFragment()).commit();
            showFloatingAction(false);
        } else if (item.getItemId() == R.id.nav_transfer_balance) {
            mFragmentManager.beginTransaction().
                    replace(R.id.content_frame, new BalanceTransferFragment()).commit();
            showFloatingAction(false);
        } else if (item.getItemId() == R.id.action_change_password) {
            mFragmentManager.beginTransaction().
                    replace(R.id.content_frame, new ChangePasswordFragment()).commit();
            showFloatingAction(false);
        } else if (item.getItemId() == R.id.action_support) {
            mFragmentManager.beginTransaction().
                    replace(R.id.content_frame, new SupportFragment(), "support_frag").commit();
            showFloatingAction(false);
        } else if (item.getItemId() == R.id.action_refer) {
            mFragmentManager.beginTransaction().
                    replace(R.id.content_frame, new ReferEarnFragment(), "refer_earn_frag").commit();
            showFloatingAction(false);
        } else if (item.getItemId() == R.id.nav_railways) {
            mFragmentManager.beginTransaction().
                    replace(R.id.content_frame, new RailwaysFragment(), "railways_frag").commit();
            showFloatingAction(false);
        }

        // The checked state is what onBackPressed, onStart and onOptionsItemSelected read to tell
        // which screen is showing.
        item.setChecked(true);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle(item.getTitle());
            if (item.getItemId()==R.id.nav_dmr) {
            }
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        return true;
    }

    /**
     * Selects by position in the drawer menu rather than by item id.
     */
    public void showNavItem(int index) {
        showNavItem(navigationView.getMenu().getItem(index));
    }

    /**
     * Cancel the loader first. The reply text is then saved under prefs.operator.response and item
     * 0 is opened on the UI thread, unless the activity has stopped.
     */
    @Override
    public boolean handleMessage(final Message message) {
        // The loader is cancelled at once, while the prefs write and screen change are posted with
        // runOnUiThread so they run on the UI thread whichever thread calls back.
        if (pd!=null) {
            pd.cancel();
            pd = null;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Util.getInstance(getApplicationContext()).
                        setString("prefs.operator.response", message.obj.toString());

                // Once stopped, onStart asks again when the activity comes back.
                if (!getSupportFragmentManager().isStateSaved()) {
                    showNavItem(0);
                }
            }
        });

        return true;
    }

    public void displayBalance(double balance) {
        try {
            // An exception, for example when the menu is not inflated yet and has no item 0, is
            // dropped and the title stays as it was.
            toolbar.getMenu().getItem(0).setTitle(String.format(getString(R.string.action_balance), balance));
        } catch (Exception e) {
        }
    }
}
