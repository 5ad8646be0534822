/*
 * Switches between comment, like and private-letter fragments inside R.id.content. Each tap builds
 * one transaction that hides every tagged fragment, then adds the chosen one on first use or shows
 * it if it already exists. initView calls onClick with the comment button directly, so that tab is
 * shown first.
 */
package com.elrotor.dongyuan.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;

import com.elrotor.dongyuan.fragment.CommendFragment;
import com.elrotor.dongyuan.fragment.CommentFragment;
import com.elrotor.dongyuan.fragment.PrivateLetterFragment;

public class MyNewsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These three fields are set only when a fragment is newly created; every lookup goes by tag,
     * so after a restore they can stay null while the fragment still exists.
     */
    private CommentFragment commentFragment;//评论
    private CommendFragment commendFragment;//点赞
    private PrivateLetterFragment privateLetterFragment;//私信
    private FragmentManager fragmentManager;
    private RadioButton rb_comment, rb_prise, rb_letter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_news_activity);
        fragmentManager = getSupportFragmentManager();

        initView();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rb_comment = (RadioButton) findViewById(R.id.rb_comment);
        rb_prise = (RadioButton) findViewById(R.id.rb_prise);
        rb_letter = (RadioButton) findViewById(R.id.rb_letter);

        // Called before the listeners are attached, purely to build and commit the first
        // transaction that shows the comment tab.
        onClick(rb_comment);
        rb_comment.setOnClickListener(this);
        rb_prise.setOnClickListener(this);
        rb_letter.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Hiding and showing happen in one transaction, so the old tab disappears and the new one
        // appears on the same commit.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag("commentFragment");
        if (fragment != null) {
            transaction.hide(fragment);
        }
        fragment = fragmentManager.findFragmentByTag("commendFragment");
        if (fragment != null) {
            transaction.hide(fragment);
        }

        fragment = fragmentManager.findFragmentByTag("privateLetterFragment");
        if (fragment != null) {
            transaction.hide(fragment);
        }

        // An id outside these three cases leaves every fragment hidden.
        switch (v.getId()) {
        case R.id.rb_comment:// 评论
            // Checking the button here keeps the radio state correct when onClick is called from
            // code rather than from a tap.
            rb_comment.setChecked(true);

            // The fragment is looked up by tag rather than by field, so a fragment the system
            // restored is not added twice. If one was restored, the fragment found by tag is
            // shown.
            if (fragmentManager.findFragmentByTag("commentFragment") == null) {
                commentFragment = new CommentFragment();
                transaction.add(R.id.content, commentFragment, "commentFragment");
            } else {
                transaction.show(fragmentManager.findFragmentByTag("commentFragment"));
            }

            break;

        case R.id.rb_prise:// 点赞
            // Same add-or-show rule as the comment tab, keyed by the "commendFragment" tag.
            rb_prise.setChecked(true);
            if (fragmentManager.findFragmentByTag("commendFragment") == null) {
                commendFragment = new CommendFragment();
                transaction.add(R.id.content, commendFragment, "commendFragment");
            } else {
                transaction.show(fragmentManager.findFragmentByTag("commendFragment"));
            }
            break;
        case R.id.rb_letter://私信
            rb_letter.setChecked(true);
            // Same add-or-show rule, keyed by the "privateLetterFragment" tag.
            if (fragmentManager.findFragmentByTag("privateLetterFragment") == null) {
                privateLetterFragment = new PrivateLetterFragment();
                transaction.add(R.id.content, privateLetterFragment, "privateLetterFragment");
            } else {
                transaction.show(fragmentManager.findFragmentByTag("privateLetterFragment"));
            }

            break;
        }
        // commitAllowingStateLoss does not throw when the state has already been saved; the
        // transaction may then be lost if the activity is restored.
        transaction.commitAllowingStateLoss();
    }

}
