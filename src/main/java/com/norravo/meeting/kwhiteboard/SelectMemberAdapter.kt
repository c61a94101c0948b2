/*
 * Shows a list of meeting members and lets the user pick one of them. The adapter keeps its own
 * copy of the member list, which setData fills and onAddMember and onDelMember change, plus the
 * member currently picked. Each row's holder reads both to draw the name and a selected or
 * unselected mark. Tapping a mark replaces the pick and redraws every row.
 */
package com.norravo.meeting.kwhiteboard

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norravo.crminterface.model.LocMemberData
import com.zrhdjx.Meeting.R

class SelectMemberAdapter(val context:Context): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Rows are copied in from the caller's list, so later changes to that list do not show here
     * until setData runs again.
     */
    private val dataList = ArrayList<LocMemberData>()
	/**
	 * Null until a member is picked through setSelectMember or a row tap.
	 */
	private var selectMember:LocMemberData? = null
	
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_mark_member,parent,false)
        return SelectMemberHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as SelectMemberHolder).setData(position)
    }

    override fun getItemCount(): Int {
        return dataList.size

    }
	
    fun setData(memList:List<LocMemberData>){
        dataList.clear()
        dataList.addAll(memList)
        notifyDataSetChanged()
    }

    fun onDelMember(memberData: LocMemberData,needUpdate:Boolean){
        // remove matches by the element's equals; if nothing matched, the list is unchanged and no
        // redraw is done.
        if(!dataList.remove(memberData))
            return
        // With needUpdate false the row is gone from the data but the view is not told, so it
        // shows the old rows until a later notify.
        if(!needUpdate)
            return
        notifyDataSetChanged()
    }

    fun onAddMember(memberData: LocMemberData,needUpdate:Boolean){
        dataList.add(memberData)
        if(!needUpdate)
            return
        notifyDataSetChanged()
    }
	
    fun setSelectMember(select:LocMemberData) {
		selectMember = select
		notifyDataSetChanged()
	}
	
	fun getSelectMember():LocMemberData? {
		return selectMember
	}

    inner class SelectMemberHolder (itemView: View):RecyclerView.ViewHolder(itemView){
        private val tvName:TextView = itemView.findViewById(R.id.tvName)
		private val ivSelect:ImageView = itemView.findViewById(R.id.ivSelect)

        fun setData(position: Int) {
            val data = dataList[position]
            tvName.text = data.nickname
			
			selectMember?.let {
				// Rows are matched by termId rather than by object, so a picked member still shows
				// as selected after the list is rebuilt with new objects.
				if(it.termId == data.termId) {
					ivSelect.setImageResource(R.drawable.select_ok)
				} else {
					ivSelect.setImageResource(R.drawable.select_no)
				}
					
			}?:
			run{
				ivSelect.setImageResource(R.drawable.select_no)
			}
			
			// The whole list is redrawn because the previously picked row, wherever it sits, has
			// to lose its mark.
			ivSelect.setOnClickListener {
				selectMember = data
				notifyDataSetChanged()
			}
        }
    }

}
