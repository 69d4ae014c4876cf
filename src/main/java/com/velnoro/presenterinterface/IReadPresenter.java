package com.velnoro.presenterinterface;

/**
 * 
 * 说明：书架主界面操作--阅读相关.
 * 
 */
public interface IReadPresenter {

    /**
     * 说明：获取阅读历史数据
     */
    void getReadHistory();

    /**
     * 说明：删除历史记录
     */
    void delReadHistory();

    /**
     * 说明：根据不同的读书方式返回对应的书籍名.
     * 
     * @param code 识别二维码后返回的结果，根据web后台识别规则进行相关判别 0:代表book_code;1:代表qr_code,
     * 
     */
    void getBookName(String code);

    /**
     * 根据不同的读取方式调用不同的保存逻辑 使用code作为共有标记，是因为web后台保存识别规则不一致
     * qr_code(二维码共有编号),volume_code(书籍的卷编号)
     * 
     * @param bookName
     * @param code
     */
    void saveBookName_CodeMappingInLocalServer(String bookName, String code);

}
