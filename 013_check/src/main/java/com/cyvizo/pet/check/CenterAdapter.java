/*
 * Binds a list of labels to card rows in a RecyclerView, colouring each card by whether it is the
 * selected row or whether its entry in countList is positive, and showing the check view only for
 * positive counts. A tap sends the row's current adapter position to the caller's OnClick. The
 * caller reports the chosen row back through setSelected, which redraws only the old and new rows.
 * countList is read at the same index as items, so it needs at least as many entries as items.
 */
package com.cyvizo.pet.check;

import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvizo.pet.R;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.List;

class CenterAdapter extends RecyclerView.Adapter<CenterAdapter.VH> {

	/**
	 * Row labels; getItemCount is its size, so every index bound here also indexes countList.
	 */
	private final List<String> items;
	private final OnClick cb;
	/**
	 * -1 means no row is selected; setSelected skips redrawing a previous row while it is
	 * negative.
	 */
	private int selected = -1;
	private ArrayList<Integer> countList;

	public interface OnClick { void onClick(int idx); }

	public CenterAdapter(List<String> items, OnClick cb, ArrayList<Integer> countList){

		this.items = items;
		this.cb = cb;
		this.countList = countList;
	}

	/**
	 * Replaces the counts and rebinds every row, because any card's colour and check mark may
	 * depend on the new values.
	 */
	public void settingCountList(ArrayList<Integer> countList){
		this.countList = countList;
		notifyDataSetChanged();
	}

	/**
	 * Example: with row 2 selected, setSelected(5) rebinds rows 2 and 5 only; a repeated
	 * setSelected(5) returns at once.
	 */
	public void setSelected(int idx) {
		if (idx == selected) return;
		int prev = selected;
		selected = idx;
		if (prev >= 0) notifyItemChanged(prev);
		notifyItemChanged(selected);
	}

	@NonNull
	@Override
	public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_center, parent, false);
		return new VH(v);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public void onBindViewHolder(@NonNull VH h, int p) {
		h.label.setText(items.get(p));

		// 선택 / 데이터 있음 / 없음
		if (p == selected) {
			h.card.setCardBackgroundColor(Color.parseColor("#173db0")); // 배경 진파랑
		} else if (countList.get(p) > 0) {
			h.card.setCardBackgroundColor(Color.parseColor("#000000")); // 배경 검정
		} else {
			h.card.setCardBackgroundColor(Color.parseColor("#33000000")); // 비활성 느낌
		}

		if(countList.get(p) > 0){
			h.check.setVisibility(View.VISIBLE);
		}
		else{
			h.check.setVisibility(View.GONE);
		}

		// 클릭 리스너
		h.itemView.setOnClickListener(view -> {
			// The position is read at click time rather than taken from p, so rows shifted after
			// binding report their current index; NO_POSITION means the holder is no longer bound.
			int idx = h.getAdapterPosition();
			Log.d("CenterAdapter", "itemView clicked idx=" + idx);
			if (idx == RecyclerView.NO_POSITION) return;
			cb.onClick(idx);
		});
	}

	public static class VH extends RecyclerView.ViewHolder {
		final MaterialCardView card;
		final TextView label;
		final View check;

		public VH(@NonNull View itemView) {
			super(itemView);
			card  = itemView.findViewById(R.id.t_center);
			label = itemView.findViewById(android.R.id.text1);
			check = itemView.findViewById(R.id.t_center_check);

			card.setClickable(true);
		}
	}
}
