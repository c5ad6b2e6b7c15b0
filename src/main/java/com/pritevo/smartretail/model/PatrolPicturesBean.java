package com.pritevo.smartretail.model;

/**
 * The pictures of one entrance in a tour record, {"eid":"入口编号","pic":["图片一","图片二"]}: the
 * same entry a tour-record reply holds, under the name the report screen uses.
 */
public class PatrolPicturesBean extends QueryAllTourStoreRecordsModel.PatrolRecordInfoBean.PatrolPictureBean {
}
