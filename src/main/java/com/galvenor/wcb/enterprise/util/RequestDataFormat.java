/*
 * Turns flat pipe-delimited response strings into model objects for lectures, exhibitions, news,
 * demands, coupons, treasures, collect records, contacts, goods and rights, plus a single
 * demand-detail object. Each list method splits the input once, takes the part count divided by a
 * fixed record width as the number of records, and copies fields by position into a fresh object.
 * It then calls ConfigUtils to build URLs or labels from fields already set on that object.
 * Nothing is shared between calls; every method is static and builds its result from scratch. A
 * null input throws NullPointerException at the split.
 */
package com.galvenor.wcb.enterprise.util;

import com.galvenor.wcb.enterprise.grab.Demand;
import com.galvenor.wcb.enterprise.home.coupons.Coupons;
import com.galvenor.wcb.enterprise.home.exhibition.Exhibition;
import com.galvenor.wcb.enterprise.home.news.News;
import com.galvenor.wcb.enterprise.home.professional.ProfessionalLecture;
import com.galvenor.wcb.enterprise.treasure.Treasure;
import com.galvenor.wcb.enterprise.treasure.collect.TreasureCollectInfo;
import com.galvenor.wcb.enterprise.user.points.ExchangeGoods;
import com.galvenor.wcb.enterprise.user.points.UserRights;
import com.galvenor.wcb.enterprise.wangchat.db.entity.Friend;

import java.util.ArrayList;
import java.util.List;

/**
 * Each method splits a pipe-joined server string into fixed-width records, one object per full
 * record; a field that itself contains a pipe shifts every later field. The split keeps trailing
 * empty fields (limit -1), so a last record ending in an empty field stays whole.
 */
public class RequestDataFormat {

    /**
     * 首页专业讲堂数据格式化
     */
    public static List<ProfessionalLecture> homeProfessionalLectureHallsDataFormat(String data) {
        List<ProfessionalLecture> newProfessionalLectureHallList = new ArrayList<>();
        String[] hallArray = data.split("\\|", -1);
        int dataLength = 2;
        // Width 2 (id, title). Integer division drops a trailing partial record: "7|Intro|8" gives
        // 3 parts, so one lecture is built and the lone "8" is ignored. An empty string splits to
        // one empty part, which gives zero records and an empty list.
        int nums = hallArray.length / dataLength;
        for(int i = 0;i < nums;i++) {
            ProfessionalLecture professionalLectureHall = new ProfessionalLecture();
            professionalLectureHall.setId(hallArray[i * dataLength]);
            professionalLectureHall.setTitle(hallArray[i * dataLength + 1]);
            // The URLs are built by reading the object back through its getters, so these calls
            // must stay after the setters that fill the ids they read.
            professionalLectureHall.setProfessionIconUrl(ConfigUtils.getProfessionIconUrl(professionalLectureHall.getId()));
            professionalLectureHall.setProfessionInfoUrl(ConfigUtils.getProfessionInfoUrl(professionalLectureHall.getId()));
            professionalLectureHall.setUserIconUrl(ConfigUtils.getUserIconURL(professionalLectureHall.getUid()));
            newProfessionalLectureHallList.add(professionalLectureHall);
        }
        return newProfessionalLectureHallList;
    }

    /**
     * 专业讲堂数据格式化
     */
    public static List<ProfessionalLecture> professionalLectureHallsDataFormat(String data,boolean isCollected) {
        List<ProfessionalLecture> newProfessionalLectureHallList = new ArrayList<>();
        String[] hallArray = data.split("\\|", -1);
        // 数据格式：id|uid|type|title|nickName
        int nums = hallArray.length / 5;        // 子集数量
        // The five-field layout fixes each offset as i * 5 + k; for example, the third record (i =
        // 2) spans indexes 10 to 14. A trailing pipe is harmless: "a|b|c|d|e|" splits to 6 parts,
        // and 6 / 5 still gives one record.
        for(int i = 0;i < nums;i++){
            ProfessionalLecture professionalLectureHall = new ProfessionalLecture();
            // id
            professionalLectureHall.setId(hallArray[i * 5]);
            // uid
            professionalLectureHall.setUid(hallArray[i * 5 + 1]);
            // type
            professionalLectureHall.setType(hallArray[i * 5 + 2]);
            // title
            professionalLectureHall.setTitle(hallArray[i * 5 + 3]);
            // nickName
            professionalLectureHall.setNickName(hallArray[i * 5 + 4]);
            // URL
            professionalLectureHall.setProfessionIconUrl(ConfigUtils.getProfessionIconUrl(professionalLectureHall.getId()));
            // URL
            professionalLectureHall.setProfessionInfoUrl(ConfigUtils.getProfessionInfoUrl(professionalLectureHall.getId()));
            // URL
            professionalLectureHall.setUserIconUrl(ConfigUtils.getUserIconURL(professionalLectureHall.getUid()));
            // The caller's flag is stamped on every record, because the string carries no
            // per-record collected field.
            professionalLectureHall.setCollected(isCollected);
            newProfessionalLectureHallList.add(professionalLectureHall);
        }
        return newProfessionalLectureHallList;
    }

    /**
     * 首页会展预告数据格式化
     */
    public static List<Exhibition> homeExhibitionDataFormat(String data) {
        List<Exhibition> newExhibitionList = new ArrayList<>();
        String[] exhibitionArray = data.split("\\|", -1);
        int dataLength = 5;
        int nums = exhibitionArray.length / dataLength;
        for(int i = 0;i < nums;i++){
            Exhibition exhibition = new Exhibition();
            // The four URLs below are derived from the pavilion id alone or from the pavilion id
            // plus the exhibition id, read back through getters, so these two setters must run
            // first.
            exhibition.setPavilionID(exhibitionArray[i * dataLength]);
            exhibition.setExhibitionID(exhibitionArray[i * dataLength + 1]);
            exhibition.setExhibitionName(exhibitionArray[i * dataLength + 2]);
            exhibition.setExhibitionAddress(exhibitionArray[i * dataLength + 3]);
            exhibition.setExhibitionTime(exhibitionArray[i * dataLength + 4]);
            //URL
            exhibition.setPavilionIconURL(ConfigUtils.getExhibitionPavilionImageURL(exhibition.getPavilionID()));
            //URL
            exhibition.setPavilionURL(ConfigUtils.getExhibitionPavilionInfoURL(exhibition.getPavilionID()));
            //URL
            exhibition.setExhibitionImageURL(ConfigUtils.getExhibitionImageURL(exhibition.getPavilionID(),exhibition.getExhibitionID()));
            //URL
            exhibition.setExhibitionURL(ConfigUtils.getExhibitionInfoURL(exhibition.getPavilionID(),exhibition.getExhibitionID()));
            newExhibitionList.add(exhibition);
        }
        return newExhibitionList;
    }

    /**
     * 首页"更多"(展馆)数据格式化
     */
    public static List<Exhibition> exhibitionDataFormat(String data) {
        List<Exhibition> newExhibitionList = new ArrayList<>();
        String[] exhibitionArray = data.split("\\|", -1);
        // Width 7, adding a pavilion name and a numeric VIP field compared with the home feed. The
        // order differs too: exhibition id sits at offset 4 here instead of 1.
        int nums = exhibitionArray.length / 7;
        for(int i = 0;i < nums;i++){
            Exhibition exhibition = new Exhibition();
            exhibition.setPavilionID(exhibitionArray[i * 7]);
            exhibition.setPavilionName(exhibitionArray[i * 7 + 1]);
            // Integer.parseInt throws NumberFormatException for an empty or non-numeric VIP field.
            // This aborts the whole call rather than skipping the record, so the caller gets no
            // partial list.
            exhibition.setVIP(Integer.parseInt(exhibitionArray[i * 7 + 2]));
            exhibition.setExhibitionAddress(exhibitionArray[i * 7 + 3]);
            exhibition.setExhibitionID(exhibitionArray[i * 7 + 4]);
            exhibition.setExhibitionName(exhibitionArray[i * 7 + 5]);
            exhibition.setExhibitionTime(exhibitionArray[i * 7 + 6]);
            //URL
            exhibition.setPavilionIconURL(ConfigUtils.getExhibitionPavilionImageURL(exhibition.getPavilionID()));
            //URL
            exhibition.setPavilionURL(ConfigUtils.getExhibitionPavilionInfoURL(exhibition.getPavilionID()));
            //URL
            exhibition.setExhibitionImageURL(ConfigUtils.getExhibitionImageURL(exhibition.getPavilionID(),exhibition.getExhibitionID()));
            //URL
            exhibition.setExhibitionURL(ConfigUtils.getExhibitionInfoURL(exhibition.getPavilionID(),exhibition.getExhibitionID()));
            newExhibitionList.add(exhibition);
        }
        return newExhibitionList;
    }

    /**
     * 首页新闻数据格式化
     */
    public static List<News> homeNewsDataFormat(String data) {
        List<News> newNewsList = new ArrayList<>();
        String[] newsArray = data.split("\\|", -1);
        int dataLength = 5;
        // Width 5 with the type first. Both news URLs are keyed by type and id, so a record
        // "2|105|T|time|tag" yields URLs built from "2" and "105".
        int nums = newsArray.length / dataLength;
        for(int i = 0;i < nums; i++){
            News news = new News();
            news.setNewsType(newsArray[i * dataLength]);
            news.setNewsID(newsArray[i * dataLength + 1]);
            news.setNewsTitle(newsArray[i * dataLength + 2]);
            news.setNewsTime(newsArray[i * dataLength + 3]);
            news.setNewsLabel(newsArray[i * dataLength + 4]);
            // URL
            news.setNewsURL(ConfigUtils.getNewsInfoURL(news.getNewsType(),news.getNewsID()));
            // URL
            news.setNewsImageURL(ConfigUtils.getNewsImageURL(news.getNewsType(),news.getNewsID()));
            newNewsList.add(news);
        }
        return newNewsList;
    }

    /**
     * 新闻列表数据格式化
     */
    public static List<News> newsDataFormat(String data,String newsType) {
        List<News> newNewsList = new ArrayList<>();
        String[] newsArray = data.split("\\|", -1);
        // Width 6. These records carry no type, so the caller's newsType is set on every item and
        // is also what the URLs are built from.
        int nums = newsArray.length / 6;
        for(int i = 0;i < nums; i++){
            News news = new News();
            news.setNewsID(newsArray[i * 6]);
            news.setNewsTitle(newsArray[i * 6 + 1]);
            news.setNewsModality(newsArray[i * 6 + 2]);
            news.setNewsLabel(newsArray[i * 6 + 3]);
            news.setNewsTime(newsArray[i * 6 + 4]);
            news.setNewsViews(newsArray[i * 6 + 5]);
            //默认赋值
            news.setNewsType(newsType);
            // URL
            news.setNewsURL(ConfigUtils.getNewsInfoURL(newsType,news.getNewsID()));
            // URL
            news.setNewsImageURL(ConfigUtils.getNewsImageURL(newsType,news.getNewsID()));
            newNewsList.add(news);
        }
        return newNewsList;
    }

    /**
     * 抢单列表数据格式化
     */
    public static List<Demand> demandDataFormat(String data,String status){
        List<Demand> demandList = new ArrayList<>();
        String[] demandArray = data.split("\\|", -1);
        int nums = demandArray.length / 8;
        for(int i = 0;i < nums; i++){
            Demand demand = new Demand();
            demand.setDemandId(demandArray[i * 8]);
            demand.setDemandUID(demandArray[i * 8 + 1]);
            // The icon URL just below reads the UID set two lines up, which is why it sits between
            // the field copies rather than at the end.
            demand.setDemandUserName(demandArray[i * 8 + 2]);
            // URL
            demand.setDemandUserIconURL(ConfigUtils.getUserIconURL(demand.getDemandUID()));
            demand.setDemandTitle(demandArray[i * 8 + 3]);
            demand.setDemandDescribe(demandArray[i * 8 + 4]);
            demand.setDemandNeedNum(demandArray[i * 8 + 5]);
            demand.setDemandEmergency(demandArray[i * 8 + 6]);
            demand.setDemandTime(demandArray[i * 8 + 7]);
            // The label is assembled from the need count and ConfigUtils.getEmergency of the
            // urgency field. With need count "3" it reads "需求数：3 | " followed by whatever
            // getEmergency returns. Its " | " is display text only and is never split again.
            demand.setDemandLabel("需求数：" + demand.getDemandNeedNum() + " | " + ConfigUtils.getEmergency(demand.getDemandEmergency()));
            //默认赋值
            demand.setDemandType(null);
            //默认赋值
            demand.setDemandStatus(status);
            // By this point type has been forced to null and status copied from the caller, since
            // list records carry neither field.
            demandList.add(demand);
        }
        return demandList;
    }

    /**
     * 线上优惠格式化
     */
    public static List<Coupons> couponsOnLineDataFormat(String data){
        List<Coupons> couponsList = new ArrayList<>();
        String[] dataArray = data.split("\\|", -1);
        // Width 8. The online layout carries the enterprise CID and name at offsets 3 and 4, and
        // no URLs are built for coupons.
        int nums = dataArray.length / 8;
        for(int i = 0;i < nums; i++){
            Coupons coupons = new Coupons();
            coupons.setCouponsID(dataArray[i * 8]);
            coupons.setCouponsName(dataArray[i * 8 + 1]);
            coupons.setCouponsTag(dataArray[i * 8 + 2]);
            coupons.setCouponsCID(dataArray[i * 8 + 3]);
            coupons.setCouponsEnterpriseName(dataArray[i * 8 + 4]);
            coupons.setCouponsEndTime(dataArray[i * 8 + 5]);
            coupons.setCouponsGetNum(dataArray[i * 8 + 6]);
            coupons.setCouponsTotalNum(dataArray[i * 8 + 7]);
            couponsList.add(coupons);
        }
        return couponsList;
    }

    /**
     * 线下优惠格式化
     */
    public static List<Coupons> couponsOfflineDataFormat(String data){
        List<Coupons> couponsList = new ArrayList<>();
        String[] dataArray = data.split("\\|", -1);
        int dataNums = 6;
        // Width 6. The offline layout lacks CID and enterprise name, so end time moves from offset
        // 5 to offset 3. Feeding an online string here would misalign every record after the
        // first.
        int nums = dataArray.length / dataNums;
        for(int i = 0;i < nums; i++){
            Coupons coupons = new Coupons();
            coupons.setCouponsID(dataArray[i * dataNums]);
            coupons.setCouponsName(dataArray[i * dataNums + 1]);
            coupons.setCouponsTag(dataArray[i * dataNums + 2]);
            coupons.setCouponsEndTime(dataArray[i * dataNums + 3]);
            coupons.setCouponsGetNum(dataArray[i * dataNums + 4]);
            coupons.setCouponsTotalNum(dataArray[i * dataNums + 5]);
            couponsList.add(coupons);
        }
        return couponsList;
    }

    /**
     * 获取产品列表信息
     */
    public static List<Treasure> treasureDataFormat(String treasureInfo){
        List<Treasure> newProductList = new ArrayList<>();
        String[] dataArray = treasureInfo.split("\\|", -1);
        int dataLength = 8;
        // Width 8. The last two fields are browse and collect counts, kept as strings. The image
        // and info URLs are keyed by root type, sub type and id, so those three setters must
        // precede them.
        int nums = dataArray.length / dataLength;
        for(int i = 0;i < nums; i++){
            Treasure treasure = new Treasure();
            treasure.setId(dataArray[i * dataLength]);
            treasure.setRootType(dataArray[i * dataLength + 1]);
            treasure.setSubType(dataArray[i * dataLength + 2]);
            treasure.setName(dataArray[i * dataLength + 3]);
            treasure.setCourseType(dataArray[i * dataLength + 4]);
            treasure.setCouponsActivity((dataArray[i * dataLength + 5]));
            treasure.setBrowseNum(dataArray[i * dataLength + 6]);
            treasure.setCollectNum(dataArray[i * dataLength + 7]);
            treasure.setIconPath(ConfigUtils.getTreasureImageURL(treasure.getRootType(),treasure.getSubType(),treasure.getId()));
            treasure.setInfoPath(ConfigUtils.getTreasureInfoURL(treasure.getRootType(),treasure.getSubType(),treasure.getId()));
            newProductList.add(treasure);
        }
        return newProductList;
    }

    /**
     * 获取产品多状态列表信息
     */
    public static List<Treasure> treasureManageDataFormat(String treasureInfo) {
        List<Treasure> newProductList = new ArrayList<>();
        String[] dataArray = treasureInfo.split("\\|", -1);
        int dataLength = 7;
        // Width 7. The first six fields match the plain treasure list, but the seventh is a status
        // instead of the two counts, so the two parsers cannot read each other's strings.
        int nums = dataArray.length / dataLength;
        for(int i = 0;i < nums; i++){
            Treasure treasure = new Treasure();
            treasure.setId(dataArray[i * dataLength]);
            treasure.setRootType(dataArray[i * dataLength + 1]);
            treasure.setSubType(dataArray[i * dataLength + 2]);
            treasure.setName(dataArray[i * dataLength + 3]);
            treasure.setCourseType(dataArray[i * dataLength + 4]);
            treasure.setCouponsActivity((dataArray[i * dataLength + 5]));
            treasure.setStatus(dataArray[i * dataLength + 6]);
            treasure.setIconPath(ConfigUtils.getTreasureImageURL(treasure.getRootType(),treasure.getSubType(),treasure.getId()));
            treasure.setInfoPath(ConfigUtils.getTreasureInfoURL(treasure.getRootType(),treasure.getSubType(),treasure.getId()));
            newProductList.add(treasure);
        }
        return newProductList;
    }

    /**
     * 获取宝收藏列表信息
     */
    public static List<TreasureCollectInfo> treasureCollectDataFormat(String collectInfo){
        List<TreasureCollectInfo> result = new ArrayList<>();
        String[] dataArray = collectInfo.split("\\|", -1);
        int dataLength = 3;
        // Width 3 (user id, user name, collect time). No URLs are derived, so the output holds
        // exactly what the string held.
        int nums = dataArray.length / dataLength;
        for(int i = 0;i < nums; i++){
            TreasureCollectInfo treasureCollectInfo = new TreasureCollectInfo() ;
            treasureCollectInfo.setUserId(dataArray[i * dataLength]);
            treasureCollectInfo.setUserName(dataArray[i * dataLength + 1]);
            treasureCollectInfo.setCollectTime(dataArray[i * dataLength + 2]);
            result.add(treasureCollectInfo);
        }
        return result;
    }

    /**
     * 需求详情数据格式化
     */
    public static Demand demandInfoDataFormat(String data){
        String[] demandInfoArray = data.split("\\|", -1);
        // Unlike the list parsers, this reads one record and needs at least 12 fields. Anything
        // past index 11 is ignored. A shorter string, including an empty one, returns null, which
        // callers must handle.
        if(demandInfoArray.length >= 12){
            Demand demand = new Demand();
            demand.setDemandId(demandInfoArray[0]);
            demand.setDemandUID(demandInfoArray[1]);
            demand.setDemandUserName(demandInfoArray[2]);
            demand.setDemandTitle(demandInfoArray[3]);
            demand.setDemandDescribe(demandInfoArray[4]);
            demand.setDemandNeedNum(demandInfoArray[5]);
            demand.setDemandEmergency(demandInfoArray[6]);
            demand.setDemandTime(demandInfoArray[7]);
            demand.setBrowseValue(demandInfoArray[8]);
            demand.setDemandType(demandInfoArray[9]);
            demand.setDemandImageNum(demandInfoArray[10]);
            demand.setDemandPhone(demandInfoArray[11]);
            // URL
            demand.setDemandUserIconURL(ConfigUtils.getUserIconURL(demand.getDemandUID()));
            return demand;
        }
        return null;
    }

    /**
     * 联系人列表数据格式化
     */
    public static List<Friend> friendDataFormat(String data){
        List<Friend> result = new ArrayList<>();
        String[] infoArray = data.split("\\|", -1);
        // Width 4, but offset 2 is skipped and the avatar is built from the user id instead. For
        // example, "u1|Ann|x|c9" gives id u1, name Ann and conversation c9.
        int nums = infoArray.length / 4;
        for (int i = 0; i < nums; i++) {
            Friend friend = new Friend();
            friend.setUserId(infoArray[i * 4]);
            friend.setUserName(infoArray[i * 4 + 1]);
            // URL
            friend.setAvatar(ConfigUtils.getUserIconURL(friend.getUserId()));
            friend.setConversationID(infoArray[i * 4 + 3]);
            friend.setContact(0);
            // The initial letter comes from Friend's own helper applied to the user name, so this
            // line must follow setUserName. Contact is reset to 0 for every parsed entry.
            friend.setInitialLetter(friend.getInitialLetter(friend.getUserName()));
            result.add(friend);
        }
        return result;
    }

    /**
     * 联系人搜索列表数据格式化
     */
    public static List<Friend> friendSearchDataFormat(String data){
        List<Friend> result = new ArrayList<>();
        String[] infoArray = data.split("\\|", -1);
        // Same as the contact list but width 3 with no skipped field, so the conversation id sits
        // at offset 2 rather than 3.
        int nums = infoArray.length / 3;
        for (int i = 0; i < nums; i++) {
            Friend friend = new Friend();
            friend.setUserId(infoArray[i * 3 ]);
            friend.setUserName(infoArray[i * 3 + 1]);
            friend.setAvatar(ConfigUtils.getUserIconURL(friend.getUserId()));
            friend.setConversationID(infoArray[i * 3 + 2]);
            friend.setContact(0);
            friend.setInitialLetter(friend.getInitialLetter(friend.getUserName()));
            result.add(friend);
        }
        return result;
    }

    /**
     * 积分商品列表数据格式化
     */
    public static List<ExchangeGoods> goodsDataFormat(String data){
        List<ExchangeGoods> result = new ArrayList<>();
        String[] infoArray = data.split("\\|", -1);
        // Width 3 (id, name, score); the icon URL depends only on the goods id.
        int nums = infoArray.length / 3;
        for(int i = 0; i < nums; i++){
            ExchangeGoods goods = new ExchangeGoods();
            goods.setGoodsId(infoArray[i * 3 ]);
            goods.setGoodsName(infoArray[i * 3 + 1]);
            goods.setGoodsScore(infoArray[i * 3 + 2]);
            //URL
            goods.setGoodsIconPath(ConfigUtils.getGoodsIconUrl(goods.getGoodsId()));
            result.add(goods);
        }
        return result;
    }

    /**
     * 用户权益列表数据格式化
     */
    public static List<UserRights> rightsDataFormat(String data){
        List<UserRights> result = new ArrayList<>();
        String[] infoArray = data.split("\\|", -1);
        // Width 3, mirroring the goods layout (id, name, score), with the icon URL keyed by the
        // rights id.
        int nums = infoArray.length / 3;
        for(int i = 0; i < nums; i++){
            UserRights rights = new UserRights();
            rights.setRightsId(infoArray[i * 3 ]);
            rights.setRightName(infoArray[i * 3 + 1]);
            rights.setRightScore(infoArray[i * 3 + 2]);
            // URL
            rights.setRightIconPath(ConfigUtils.getRightsIconUrl(rights.getRightsId()));
            result.add(rights);
        }
        return result;
    }
}
