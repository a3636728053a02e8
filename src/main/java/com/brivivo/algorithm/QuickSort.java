/*
 * Sorts an array or a List in place between two inclusive indices with a recursive quicksort. The
 * constructor picks the storage, and sort recurses on both sides of the index that partition
 * returns. partition hands off to the array or list partition, and each swaps through its own
 * exchange helper. Order is ascending unless setDescOrder is called before sort. The caller
 * supplies the Comparator and the bounds, e.g. sort(0, n - 1) for n elements.
 */
package com.brivivo.algorithm;

import android.util.Log;

import java.util.List;

public class QuickSort<T> {

	private T[] mArr = null;
	private List<T> mList = null;

	private ElementType mType = ElementType.ARRAY;
	private OrderType mOrder = OrderType.ASC;

	private Comparator<T> mCmp = null;

	public QuickSort(List<T> list, Comparator<T> cmp) {
		this.mList = list;
		this.mCmp = cmp;
		mType = ElementType.LIST;

	}

	public QuickSort(T[] arr, Comparator<T> cmp) {
		this.mArr = arr;
		this.mCmp = cmp;
		mType = ElementType.ARRAY;
	}

	public void setDescOrder() {
		mOrder = OrderType.DESC;
	}

	public void setAscOrder() {
		mOrder = OrderType.ASC;
	}

	/**
	 * begin and end are both inclusive; a range of one element or none ends the recursion.
	 */
	public void sort(int begin, int end) {
		if (begin < end) {
			int p = partition(begin, end);
			if (p == -1)
				Log.i("QuickSort", "sort error");
			sort(begin, p - 1);
			sort(p + 1, end);
		}
	}

	private int partition(int begin, int end) {
		if (mType == ElementType.ARRAY)
			return partitionArray(begin, end);
		else if (mType == ElementType.LIST)
			return partitionList(begin, end);

		return -1;
	}

	private int partitionArray(int begin, int end) {
		// The last element is the pivot, and i marks the end of the region that belongs before it.
		// E.g. [3,1,2] ascending: pivot 2, 1 swaps to index 0, then the pivot swaps into index 1
		// giving [1,2,3], and 1 is returned.
		T priot = mArr[end];
		int i = begin - 1;

		for (int j = begin; j < end; j++) {
			if ((mOrder == OrderType.ASC && mCmp.compare(mArr[j], priot) < 0)
					|| (mOrder == OrderType.DESC && mCmp.compare(mArr[j],
							priot) > 0)) {
				i++;
				exchangeArray(i, j);
			}
		}

		exchangeArray(i + 1, end);
		return i + 1;

	}

	private int partitionList(int begin, int end) {
		T priot = mList.get(end);
		int i = begin - 1;

		for (int j = begin; j < end; j++) {
			// Unlike the array partition, elements equal to the pivot also move to its left here.
			if ((mOrder == OrderType.ASC && mCmp.compare(mList.get(j), priot) <= 0)
					|| (mOrder == OrderType.DESC && mCmp
							.compare(mList.get(j), priot) >= 0)) {
				i++;
				exchangeList(i, j);
			}
		}

		exchangeList(i + 1, end);
		return i + 1;
	}

	private void exchangeArray(int first, int second) {
		T tmp = mArr[first];
		mArr[first] = mArr[second];
		mArr[second] = tmp;
	}

	private void exchangeList(int first, int second) {
		T tmp = mList.get(first);
		mList.set(first, mList.get(second));
		mList.set(second, tmp);
	}

	private enum OrderType {
		DESC, ASC
	}

	private enum ElementType {
		ARRAY, LIST
	}

	public interface Comparator<T> {
		// if(x > y) -> 1
		// if(x == y) -> 0
		// if(x < y) -> -1
		int compare(T x, T y);

	}

}
