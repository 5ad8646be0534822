/*
 * Wires RoomInfoActivity to its layout. bind looks up each view by id through the finder, casts it
 * into the matching TextView field on the target, and gives nine views a click listener that
 * forwards to the target's single onViewClicked handler. unbind later clears the thirteen view
 * fields so the activity stops holding them. Every lookup goes through findRequiredView, so a
 * layout without one of these ids fails at bind time instead of leaving a null field. For that
 * reason bind has to run after the activity's content view is set.
 */
package com.elrotor.dongyuan.activity.decoration;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elrotor.dongyuan.activity.R;

/**
 * Generic over T so the same wiring applies to RoomInfoActivity and to any subclass. It assigns
 * the activity's fields directly, which is why those fields are public.
 */
public class RoomInfoActivity$$ViewBinder<T extends RoomInfoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The quoted description passed with each lookup names the field and method that need the view,
   * and it appears in the error raised when the id is not found in source.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, since each view is only needed until its field and
    // listener are set.
    View view;
    view = finder.findRequiredView(source, R.id.tvChooseRoom, "field 'mTvChooseRoom' and method 'onViewClicked'");
    target.mTvChooseRoom = finder.castView(view, R.id.tvChooseRoom, "field 'mTvChooseRoom'");
    // The debouncing listener drops a second tap that arrives before the first has been
    // dispatched, so a quick double tap cannot, for example, submit the form twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // Every listener forwards to the same method, which tells the views apart by their id.
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tvBindPhone, "field 'mTvBindPhone'");
    target.mTvBindPhone = finder.castView(view, R.id.tvBindPhone, "field 'mTvBindPhone'");
    view = finder.findRequiredView(source, R.id.tvFlagDecorationType, "field 'mTvFlagDecorationType'");
    target.mTvFlagDecorationType = finder.castView(view, R.id.tvFlagDecorationType, "field 'mTvFlagDecorationType'");
    view = finder.findRequiredView(source, R.id.tvFlagEndTime, "field 'mTvFlagEndTime'");
    target.mTvFlagEndTime = finder.castView(view, R.id.tvFlagEndTime, "field 'mTvFlagEndTime'");
    view = finder.findRequiredView(source, R.id.tvDecoratTimeEnd, "field 'mTvDecoratTimeEnd' and method 'onViewClicked'");
    target.mTvDecoratTimeEnd = finder.castView(view, R.id.tvDecoratTimeEnd, "field 'mTvDecoratTimeEnd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tvDecoratTimeStart, "field 'mTvDecoratTimeStart' and method 'onViewClicked'");
    target.mTvDecoratTimeStart = finder.castView(view, R.id.tvDecoratTimeStart, "field 'mTvDecoratTimeStart'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tvRoomInfoNext, "field 'mTvRoomInfoNext' and method 'onViewClicked'");
    target.mTvRoomInfoNext = finder.castView(view, R.id.tvRoomInfoNext, "field 'mTvRoomInfoNext'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tvOwerName, "field 'mTvOwerName'");
    target.mTvOwerName = finder.castView(view, R.id.tvOwerName, "field 'mTvOwerName'");
    view = finder.findRequiredView(source, R.id.tvDecorationCompany, "field 'mTvDecorationCompany' and method 'onViewClicked'");
    target.mTvDecorationCompany = finder.castView(view, R.id.tvDecorationCompany, "field 'mTvDecorationCompany'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tvDecorationSelf, "field 'mTvDecorationSelf' and method 'onViewClicked'");
    target.mTvDecorationSelf = finder.castView(view, R.id.tvDecorationSelf, "field 'mTvDecorationSelf'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tvFlagRoomType, "field 'mTvFlagRoomType'");
    target.mTvFlagRoomType = finder.castView(view, R.id.tvFlagRoomType, "field 'mTvFlagRoomType'");
    view = finder.findRequiredView(source, R.id.tvChooseRoomType, "field 'mTvChooseRoomType' and method 'onViewClicked'");
    target.mTvChooseRoomType = finder.castView(view, R.id.tvChooseRoomType, "field 'mTvChooseRoomType'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tvFlagStartTime, "field 'mTvFlagStartTime'");
    target.mTvFlagStartTime = finder.castView(view, R.id.tvFlagStartTime, "field 'mTvFlagStartTime'");
    // The title's left view and the save-as-draft view get only a click listener and no field, so
    // unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.tvTitle_left, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tvRoomInfoSaveAsDraft, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.mTvChooseRoom = null;
    target.mTvBindPhone = null;
    target.mTvFlagDecorationType = null;
    target.mTvFlagEndTime = null;
    target.mTvDecoratTimeEnd = null;
    target.mTvDecoratTimeStart = null;
    target.mTvRoomInfoNext = null;
    target.mTvOwerName = null;
    target.mTvDecorationCompany = null;
    target.mTvDecorationSelf = null;
    target.mTvFlagRoomType = null;
    target.mTvChooseRoomType = null;
    target.mTvFlagStartTime = null;
  }
}
