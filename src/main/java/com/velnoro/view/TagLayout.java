/*
 * Lays out tag views in wrapping rows and tracks which are selected. setDisplayData creates one
 * TagView per Label, tags it with its index and routes its clicks to this layout's onClick.
 * onMeasure computes each child's rectangle into positionList, and onLayout places the children
 * from that list. In Total_Part mode tag 0 stands for all the others. In Single mode a tap selects
 * the tapped tag and clears the previous one. In any other mode, including null, a tap only
 * toggles the tapped tag. getSelectedLabels maps selected children back to datas by index.
 */
package com.velnoro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zenritec.chatui.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class TagLayout extends ViewGroup implements View.OnClickListener {
	public enum Mode {Single,Mulit,Total_Part};
	/**
	 * Gap in pixels used as the left margin, the space between tags and the space between rows.
	 */
	private final int Padding=Math.round(ViewUtil.getScreenWidth()/36f);
	private int textSize=Math.round(ViewUtil.px2dp(getContext(), ViewUtil.getScreenHeight()*0.019f));
	/**
	 * Running x where the next child starts; it resets to Padding for each new row.
	 */
	private int totalWidth=Padding;
	private int layoutWidth;
	/**
	 * Index of the last tapped tag. -1 means none yet, which Single mode checks before clearing a
	 * previous tag.
	 */
	private int tabPosition=-1;
	private List<Label> datas=new ArrayList<Label>();
	private Mode mode;
	private boolean enabled=true;	
	private int totalHeight=Padding;
	/**
	 * One {left, top, right, bottom} array per child, in child order.
	 */
	private List<Integer[]> positionList=new ArrayList<Integer[]>();
	
	
	public TagLayout(Context context,AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setMode(Mode mode){
		this.mode=mode;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		// A raw spec of 0 or a layout with no children falls back to the default measure, and
		// positionList is not rebuilt.
		if(widthMeasureSpec==0||getChildCount()==0){
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}			
		totalWidth=Padding;
		// The first row starts at top 0, even though x starts at Padding.
		totalHeight=0;
		// 只保留最近一次测量得到的位置
		positionList.clear();
		layoutWidth=MeasureSpec.getSize(widthMeasureSpec);
		final int count=getChildCount();
		for(int i=0;i<count;i++){
			View mView=getChildAt(i);
			// All children are measured first so the next child's width is known when deciding
			// whether to wrap.
			measureChild(mView, widthMeasureSpec, heightMeasureSpec);	
		}													
		// After placing child i, the layout checks whether child i+1 still fits in layoutWidth. If
		// it does not, the next row starts at x = Padding, below this child's bottom plus Padding.
		// For example, with width 300, Padding 30 and children 120 wide, rows hold two children,
		// because 330 + 120 > 300.
		for(int i=0;i<count;i++){
			View mView=getChildAt(i);
			int l_=totalWidth;
			int t_=totalHeight;
			int r_=l_+mView.getMeasuredWidth();
			int b_=t_+mView.getMeasuredHeight();
			positionList.add(new Integer[]{l_,t_,r_,b_});
			totalWidth=r_+Padding;
			
			if(i<count-1){
				int otherwidth=getChildAt(i+1).getMeasuredWidth();
				if(totalWidth+otherwidth>layoutWidth){
					totalWidth=Padding;
					totalHeight=b_+Padding;
				}
			}
			
		}	
		// The height adds the first child's height to the last row's top. This matches the layout
		// when all tags are equally tall.
		setMeasuredDimension(layoutWidth, totalHeight+getChildAt(0).getMeasuredHeight());
		
	}	
	
	@Override
	protected void onLayout(boolean changed,int l,int t,int r,int b){
		final int count=getChildCount();	
		for(int i=0;i<count;i++){
			View mView=getChildAt(i);
			// Positions come from the most recent onMeasure and are kept until the next measure.
			int l_=positionList.get(i)[0];
			int t_=positionList.get(i)[1];
			int r_=positionList.get(i)[2];
			int b_=positionList.get(i)[3];
			mView.layout(l_, t_, r_, b_); 
		}
		
	}	
	
	public void setDisplayData(List<Label> datas){
		removeAllViews();
		// Old tags are removed before the check, so null or empty clears the layout. In that case
		// datas keeps the previous list.
		if(datas==null||datas.isEmpty()){
			return;	
		}		
		this.datas=datas;
		for(int i=0;i<datas.size();i++){
			TagView mTagView=new TagView(getContext());		
			mTagView.setText(datas.get(i).getString(),textSize);
			mTagView.setUnselected();
			// The tag holds the child's index, which onClick reads as the tapped position.
			mTagView.setTag(i);
			mTagView.setOnClickListener(this);
			addView(mTagView);	
		}		
	}
	
	@Override
	public void onClick(View v) {	  
		// setEnabled only sets this flag, so taps are ignored while it is false.
		if(!enabled)
			return;
		TagView temp=(TagView)v;
		int clickPostion=(Integer) temp.getTag();			
		int count=getChildCount();	
		// The tapped tag is toggled before the mode rules run, so the rules see its new state.
		temp.setSelected(!temp.isSelected());
		
		if(mode==Mode.Total_Part){
			tabPosition=clickPostion;
			// Selecting tag 0 clears all the others.
			if(tabPosition==0&&temp.isSelected()){
				for(int i=1;i<count;i++)
					((TagView)getChildAt(i)).setUnselected();
			}else{
				((TagView)getChildAt(0)).setUnselected();
				// Any other tap clears tag 0. If that leaves every other tag selected, they
				// collapse back to tag 0 alone. For example, with 4 tags, selecting 1, 2 and 3
				// ends with only tag 0 selected.
				int add=0;
				for(int i=1;i<count;i++){
					if(((TagView)getChildAt(i)).isSelected())
						add+=1;
				}
				if(add==count-1){
					((TagView)getChildAt(0)).setSelected();
					for(int i=1;i<count;i++)
						((TagView)getChildAt(i)).setUnselected();
				}
			}			
		}else if(mode==Mode.Single){
			// The previous tag is cleared only when a different one is tapped. Tapping the
			// selected tag again leaves it selected, because setSelected below undoes the toggle.
			if(clickPostion!=tabPosition&&tabPosition!=-1)
				((TagView)getChildAt(tabPosition)).setUnselected();
			tabPosition=clickPostion;
			((TagView)getChildAt(tabPosition)).setSelected();				
		}		
	}	
	
	/**
	 * Selects each tag whose text equals a title. It never clears tags, so earlier selections
	 * stay.
	 */
	public void setSelectedItem(List<String> titlelist){
		for(String title:titlelist){
			for(int i=0;i<getChildCount();i++){
				TagView tagView=(TagView)getChildAt(i);
				if(tagView.getText().equals(title))
					tagView.setSelected();
			}
		}	
	}
	
	@Override
	public void setEnabled(boolean enabled){
		this.enabled=enabled;
	}
	
	/**
	 * Relies on child i matching datas.get(i), as setDisplayData sets up.
	 */
	public List<Label> getSelectedLabels(){
		int count=getChildCount();
		List<Label> results=new ArrayList<Label>();
		for(int i=0;i<count;i++){
			TagView temp=(TagView) getChildAt(i);
			if(temp.isSelected())
				results.add(datas.get(i));
		}
		return results;
	}
	
	public interface Label {
		public String getString();
	}

}
