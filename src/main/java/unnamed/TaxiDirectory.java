/*
 * Turns a nested XML text of cities and their taxi services into a Vector of City objects, each
 * holding a Vector of Taxi objects built with their phone strings. parseCities opens one XmlParser
 * on the given string and passes that same parser to parseCity, which passes it on to parseTaxi.
 * Every call therefore advances one shared read position, and each method returns when its loop
 * meets an event numbered 3. The static databaseXml string holds built-in data, with cities 0 to 5
 * and their Taxi elements, which can be passed to parseCities. Errors are printed and swallowed at
 * each level, so callers get partial results or skipped entries instead of exceptions.
 */
package unnamed;

import java.util.Vector;

/**
 * Directory holding the data behind the Taxi application.
 * The database is an XML document kept in a string.
 *
 */
public class TaxiDirectory {
    
    /** The XML database, it should be like this:
        <Database>
            <City id='0' name='TP Hà Nội'>
                <Taxi id='4' name='Taxi Mai Linh'  >
                    <phone>0438222666</phone>
                    <phone>0438222555</phone>
                </Taxi>
                ...
            </City>
            ...
        </Database>
     */
    public static String databaseXml =
    "<Database>" + 
		" <City id='0' name='TP Hà Nội'>" + 
		" 	<Taxi id='1' name='Taxi Hà Nội'  >" + 
		" 		<phone>0438535353</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='2' name='Taxi CP'  >" + 
		" 		<phone>0438262626</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='3' name='Taxi Sao Sài Gòn'  >" + 
		" 		<phone>0438313131</phone>" + 
		" 		<phone>0438212121</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='4' name='Taxi Mai Linh'  >" + 
		" 		<phone>0438222666</phone>" + 
		" 		<phone>0438222555</phone> " + 
		" 	</Taxi>" + 
		" 	<Taxi id='5' name='Taxi Mai Linh – Martiz'  >" + 
		" 		<phone>0439727272</phone>" + 
		" 		<phone>0438616161</phone>" + 
		" 		<phone>0438225666</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='6' name='Taxi Thủ Đô'  >" + 
		" 		<phone>0438333333</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='7' name='Taxi Hoàn Kiếm'  >" + 
		" 		<phone>0437161616</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='8' name='Taxi HANOITOURIST'  >" + 
		" 		<phone>0438688888</phone>" + 
		" 		<phone>0439723946</phone>" + 
		" 		<phone>0438533403</phone>" + 
		" 		<phone>0435624614</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='9' name='Taxi Ba Sao – Morning'  >" + 
		" 		<phone>0432202020</phone>" + 
		" 		<phone>0435573904</phone>" + 
		" 		<phone>0438574574</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='10' name='Taxi Vạn Xuân Martiz'  >" + 
		" 		<phone>0438222888</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='11' name='Taxi Thanh Nga'  >" + 
		" 		<phone>0438215215</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='12' name='Taxi Sao Việt'  >" + 
		" 		<phone>0432626262</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='13' name='Taxi 37 '  >" + 
		" 	 		<phone>0438373737</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='14' name='Taxi 54'  >" + 
		" 		<phone>0438545454</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='15' name='Taxi Phú Hưng'  >" + 
		" 		<phone>0432262626</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='16' name='Taxi Hương Lúa'  >" + 
		" 		<phone>04382525255</phone>" + 
		" 		<phone>0438353535</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='17' name='Taxi 52'  >" + 
		" 		<phone>0438525252</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='18' name='Taxi Việt Thanh'  >" + 
		" 		<phone>0435636666</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='19' name='Taxi Thành Hưng '  >" + 
		" 		<phone>0438733733</phone>" + 
		" 		<phone>0438731313</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='20' name='Taxi Triệu Quốc Đạt'  >" + 
		" 		<phone>0438337338</phone>" + 
		" 		<phone>0436644748</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='21' name='Taxi Nội Bài'  >" + 
		" 		<phone>0438868888</phone>" + 
		" 	</Taxi> " + 
		" 	<Taxi id='22' name='Taxi Airport'  >" + 
		" 		<phone>0438733333</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='23' name='Taxi Thế Kỷ Mới'  >" + 
		" 		<phone>0438734734</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='24' name='Taxi V20'  >" + 
		" 		<phone>0438202020</phone>" + 
		" 		<phone>0439435108</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='25' name='Taxi ABC'  >" + 
		" 		<phone>0437191919</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='26' name='Taxi 12 '  >" + 
		" 		<phone>0438212212</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='27' name='Taxi 83'  >" + 
		" 		<phone>0438838383</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='28' name='Taxi Hùng Vương'  >" + 
		" 		<phone>0432606060</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='29' name='Taxi Cienco 8'  >" + 
		" 		<phone>0438555888</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='30' name='Taxi City '  >" + 
		" 		<phone>0438222222</phone> " + 
		" 	</Taxi>" + 
		" 	<Taxi id='31' name='Taxi Thu Hương'  >" + 
		" 		<phone>0438363636</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='32' name='Taxi Gas'  >" + 
		" 		<phone>0439334455</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='33' name='Taxi Đông Hà Nội'  >" + 
		" 		<phone>0438688902</phone>" + 
		" 		<phone>0438688901</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='34' name='Taxi Gas Petrolimex'  >" + 
		" 		<phone>0436282828</phone>" + 
		" 	</Taxi>" +
		" <Taxi id='35' name='Taxi Đường sắt'  >" + 
		" 		<phone>0438645645</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='36' name='Taxi Phú Gia'  >" + 
		" 		<phone>0438767676</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='37' name='Taxi Tải Giaỉ Phóng'  >" + 
		" 		<phone>0436367332</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='38' name='Taxi Tải 43'  >" + 
		" 		<phone>0439714343</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='39' name='Taxi Thành Lợi'  >" + 
		" 	 		<phone>0438551551</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='40' name='Taxi Hoàng Hợp'  >" + 
		" 		<phone>0437181818</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='41' name='Taxi vận tải Nội Bài'  >" + 
		" 		<phone>0438865615</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='42' name='Taxi Hương Nam'  >" + 
		" 		<phone>0438373737</phone>" + 
		" 		<phone>0438627258</phone>" + 
		" 		<phone>0438627259</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='43' name='Taxi V20'  >" + 
		" 		<phone>0438202020</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='44' name='Taxi xe máy'  >" + 
		" 		<phone>0435626262</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='45' name='Taxi Hoàn Thắng'  >" + 
		" 		<phone>0435736020</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='46' name='Taxi Tây Hồ'  >" + 
		" 		<phone>0438454545</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='47' name='Taxi Ngân Hà'  >" + 
		" 		<phone>04363636363</phone>" + 
		" 	</Taxi>" +
        " <Taxi id='48' name='Taxi Trường Tiền'  >" +
		" 		<phone>0435121212</phone>" +
		" 	</Taxi>" + 
		" 	<Taxi id='49' name='Taxi chuyển phát nhanh'  >" + 
		" 		<phone>0437222377</phone>" + 
		" 		<phone>0437236759</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='50' name='Taxi Vân Sơn'  >" + 
		" 		<phone>0437686990</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='51' name='Taxi Tải An Thịnh'  >" + 
		" 		<phone>0437530000</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='52' name='Taxi Tải Gia Đình'  >" + 
		" 	 		<phone>0439714343</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='53' name='Taxi Minh Đức'  >" + 
		" 		<phone>0438555555</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='54' name='Taxi Mỹ Việt'  >" + 
		" 		<phone>0437195983</phone>" + 
		" 		<phone>0437192004</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='55' name='Taxi Mỹ đình'  >" + 
		" 		<phone>0438333888</phone>" + 
		" 	</Taxi>" + 
		" </City>" + 
		 
		" <City id='1' name='TP Hồ Chí Minh'>" + 
		" 	<Taxi id='56' name='Vinasun Taxi'  >" + 
		" 		<phone> 0838272727</phone>" + 
		" </Taxi>" + 
		" 	<Taxi id='57' name='Taxi Thiên Phúc'  >" + 
		" 		<phone> 0838626626</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='58' name='Taxi Thanh Bình'  >" + 
		" 		<phone>0838303868</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='59' name='Taxi Miền Đông'  >" + 
		" 		<phone>0835111111</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='60' name='Mai Taxi'  >" + 
		" 		<phone>0838222666</phone>" + 
		" </Taxi>" + 
		" 	<Taxi id='61' name='Hồng Phúc Taxi'  >" + 
		" 		<phone>0839230230</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='62' name='Taxi Festival '  >" + 
		" 		<phone>0838456456</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='63' name='Taxi Đất Thép'  >" + 
		" 		<phone>0838222666</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='64' name='Hồng Phúc Taxi'  >" + 
		" 		<phone>0839230230</phone>" + 
		" 	</Taxi>" +
        " <Taxi id='65' name='Taxi Festival '  >" +
		" 		<phone>0838456456</phone>" +
		" 	</Taxi>" + 
		" 	<Taxi id='66' name='Taxi Đất Thép'  >" + 
		" 		<phone>0838321321</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='67' name='Taxi 27/7 '  >" + 
		" 		<phone>0839620620</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='68' name='TaNaCo Taxi '  >" + 
		" 		<phone>0838203040</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='69' name='Star Taxi'  >" +
		" 	 		<phone>0838636363</phone>" +
		" 	</Taxi>" + 
		" 	<Taxi id='70' name='Sài Gòn Tourist Taxi'  >" + 
		" 		<phone>0838464646</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='71' name='Sài Gòn Taxi(blanc)'  >" + 
		" 		<phone>0838448888</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='72' name='Sài Gòn Taxi (SASCO)'  >" + 
		" 		<phone>0838424242</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='73' name='Savico Taxi'  >" + 
		" 		<phone>0838212121</phone> " + 
		" 	</Taxi>" + 
		" 	<Taxi id='74' name='Sài Gòn Taxi'  >" + 
		" 		<phone>0838232323</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='75' name='Phi Long Taxi '  >" + 
		" 		<phone>0839111111</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='76' name='Petrolimex Taxi'  >" + 
		" 		<phone>0835121212</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='77' name='Khôi Nguyên Taxi'  >" + 
		" 		<phone>0838959595</phone>" + 
		" 	</Taxi>" +
		" <Taxi id='78' name='Hoàn Mỹ Taxi'  >" +
		" 		<phone>0838323323</phone>" +
		" 	</Taxi>" + 
		" 	<Taxi id='79' name='Gia Định Taxi'  >" + 
		" 		<phone>0838989898</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='80' name='Festival Taxi'  >" + 
		" 		<phone>0838454545</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='81' name='Đức Linh Taxi'  >" + 
		" 		<phone>0838567567</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='82' name='Deluxe Taxi'  >" +
		" 	 		<phone>0838290290</phone>" +
		" 	</Taxi>" + 
		" 	<Taxi id='83' name='A Taxi'  >" + 
		" 		<phone>0838380380</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='84' name='Chợ Lớn Taxi'  >" + 
		" 		<phone>0838363636</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='85' name='BM Taxi'  >" + 
		" 		<phone>0838303030</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='86' name='David Taxi'  >" + 
		" 		<phone>0838290290</phone>" + 
		" </Taxi>" +
		" 	<Taxi id='87' name='Bến thành Taxi'  >" +
		" 		<phone>0838422422</phone>" +
		" 	</Taxi>" + 
		" </City>" + 
		 
		" <City id='2' name='TP Hải Phòng'>" + 
		" 	<Taxi id='88' name='Airport Taxi'  >" + 
		" 		<phone>0318424242</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='89' name='Taxi Đồ Sơn'  >" + 
		" 		<phone>0313864864</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='90' name='Vũ Gia Taxi'  >" + 
		" 		<phone>0313778778</phone>" + 
		" 	</Taxi>" + 
		" <Taxi id='91' name='Thành Hưng Taxi - Hải Phòng'  >" + 
		" 		<phone>0313725725</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='92' name='My Sơn Taxi'  >" + 
		" 		<phone>0313675675</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='93' name='Thủy Nguyên Taxi'  >" + 
		" 		<phone>0313673673</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='94' name='Tân Việt Taxi'  >" + 
		" 		<phone>0313646646</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='95' name='Hoa Phượng Taxi'  >" + 
		" 	 		<phone>0313641641</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='96' name='Thế Kỷ Mới Taxi'  >" + 
		" 		<phone>0313636363</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='97' name='Đất Cảng Taxi'  >" + 
		" 		<phone>0313736736</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='98' name='Thống Nhất Taxi'  >" + 
		" 		<phone>0313591591</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='99' name='Long Bảo Taxi'  >" + 
		" 		<phone>0313576576</phone>" + 
		" </Taxi>" + 
		" 	<Taxi id='100' name='Kim Liên Taxi '  >" + 
		" 		<phone>0313565565</phone>" + 
		" 		<phone>0313686868</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='101' name='Xe du lịch Linh Trang'  >" + 
		" 		<phone>0313510510</phone>" + 
		" 		<phone>0313757757</phone>" + 
		" 		<phone>0313979797</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='102' name='Trung Kiên Taxi'  >" + 
		" 		<phone>0313262626</phone>" + 
		" 		<phone>0313552552</phone>" + 
		" 		<phone>0313586586</phone>" + 
		" 	</Taxi>" + 
		" </City>" + 
		 
		" <City id='3' name='TP Huế'>" + 
		" 	<Taxi id='103' name='CÔNG TY  DV TAXI'  >" + 
		" 		<phone>0543818181</phone>" + 
		" 	</Taxi>" +
        " <Taxi id='104' name='GILI Taxi'  >" +
		" 		<phone>0543828282</phone>" +
		" 	</Taxi>" + 
		" 	<Taxi id='105' name='Dich Vụ Du Lịch Taxi ATC'  >" + 
		" 		<phone>0543833333</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='106' name='Thành Đô Taxi'  >" + 
		" 		<phone>0543858585</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='107' name='Phú Xuân Taxi'  >" + 
		" 		<phone>0543878787</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='108' name='Thành Hưng Taxi'  >" + 
		" 	 		<phone>0543863863</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='109' name='Thừa Thiên Huế Taxi'  >" + 
		" 		<phone>0543818181</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='110' name='Đống Đa Taxi'  >" + 
		" 		<phone>0543848484</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='111' name='Thành Lợi Taxi'  >" + 
		" 		<phone>0543845845</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='112' name='Mai Linh Taxi - Huế'  >" + 
		" 		<phone>0543898989</phone>" + 
		" </Taxi>" +
		" </City>" + 
		 
		 
		" <City id='4' name='TP Đà Nẵng'>" + 
		" 	<Taxi id='113' name='Taxi Xanh'  >" + 
		" 		<phone>05113686868</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='114' name='DANA Taxi'  >" + 
		" 		<phone>05113815815</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='115' name='Hương Lúa Taxi'  >" + 
		" 		<phone>05113828282</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='116' name='Mai Linh Taxi - Đà Nẵng'  >" + 
		" 		<phone>05113522666</phone>" +
		" 	</Taxi>" +
        " <Taxi id='117' name='Sông hàn Taxi'  >" +
		" 		<phone>05113655655</phone>" +
		" 	</Taxi>" + 
		" </City>" + 
		"" + 
		"" + 
		" <City id='5' name='TP Đà Lạt'>" + 
		" 	<Taxi id='118' name='Mai Linh Taxi - Bảo Lộc'  >" + 
		" 		<phone>0633733733</phone>" + 
		" 		<phone>0633711711</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='119' name='Phương Trang Taxi'  >" + 
		" 		<phone>0633556556</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='120' name='Mai Linh Taxi - Đà Lạt'  >" + 
		" 		<phone>0633511111</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='121' name='Thắng Lợi Taxi'  >" + 
		" 	 		<phone>0633830830</phone>" + 
		" 		<phone>0633835583</phone>" + 
		" 	</Taxi>" + 
		" 	<Taxi id='122' name='Hợp tác xã xe Taxi'  >" + 
		" 		<phone>0633828829</phone>" + 
		" 		<phone>0633823143</phone>" + 
		" 	</Taxi>" + 
		" </City>" + 
		"" + 
		" </Database>";

    /**
     * Returns a Vector of City objects that may be empty but is never null. A fresh Vector is
     * created first and returned on every path, including after an exception. Passing databaseXml
     * gives the built-in directory, and any other string goes through the same steps.
     */
    public Vector parseCities(String database) {
        Vector cities = new Vector();
        // One parser serves the whole document. Its position after each parseCity call is where
        // the next loop test resumes.
        XmlParser parser = new XmlParser();
        try {
            // open must come before any next call. The string is wrapped in StringInput so the
            // parser reads directly from the given text.
            parser.open( new StringInput(database) );
            // The result of this first next is ignored, so the first event in the document is
            // consumed before the loop. The loop then examines only the events that follow it.
            parser.next();
            // 3 is the end-tag event
            while ( parser.next() != 3) {
                // parseCity is called for every event that is not an end tag, and it reads
                // attributes from wherever the parser now stands. It returns null when it catches
                // an exception or is given a null parser.
                City city = parseCity(parser);
                // A null from parseCity is dropped without leaving a gap, so positions in the
                // Vector need not match City ids.
                if (city != null) {
                    cities.addElement(city);
                }
            }
        }
        catch (Exception e) {
            // An exception from open or next ends the scan here. parseCity and parseTaxi catch
            // their own, so only these calls reach this point. Cities added before the failure
            // stay in the Vector that is returned.
            e.printStackTrace();
        }
        // Cities appear in the order their elements were read, so for databaseXml the city with id
        // '0' would come first.
        return cities;
    }

    /**
     * Builds one City from the element the parser stands on. The city's id and name are read
     * before any next call moves the parser, and Taxi objects are then collected until an event
     * numbered 3 is seen.
     */
    private City parseCity(XmlParser parser) {
        // A null parser yields null, which parseCities drops in the same way as a City that failed
        // to parse.
        if (parser == null) {
            return null;
        }
        try {
            // Attributes are read before the loop because each next call moves the parser on. For
            // the element <City id='2' name='TP Hải Phòng'>, id would be "2" and name "TP Hải
            // Phòng".
            String id = parser.getAttribute(null, "id");
            String name = parser.getAttribute(null, "name");
            Vector taxis = new Vector();
            // This uses the same end-tag test as parseCities. The City loop ends at the first
            // event numbered 3 that the nested parseTaxi calls have not already consumed.
            while ( parser.next() != 3) {
                // The city id is passed down so each Taxi records its city, so every Taxi under
                // City id '0' gets cityId "0". parseTaxi advances the shared parser itself, so the
                // next loop test here sees the event after whatever parseTaxi consumed.
                Taxi taxi = parseTaxi(parser, id);
                if (taxi != null) {
                    taxis.addElement(taxi);
                }
            }
            // The taxis Vector is empty if the end-tag event arrives at once. The City is still
            // built and returned in that case.
            return new City( id, name, taxis );
        }
        catch (Exception e) {
            // On failure the partly read taxis are discarded and null is returned, so parseCities
            // skips this City. The parser stays wherever the exception left it, and the outer loop
            // continues from there.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds one Taxi from the element under the parser and tags it with the id of the City being
     * read. This lets the Taxi be matched back to its city without holding a reference to the City
     * object.
     */
    private Taxi parseTaxi(XmlParser parser, String cityId) {
        if (parser == null) {
            return null;
        }
        try {
            // As in parseCity, attributes are read before the first next. For <Taxi id='3'
            // name='Taxi Sao Sài Gòn'> they would be "3" and "Taxi Sao Sài Gòn".
            String id = parser.getAttribute(null, "id");
            String name = parser.getAttribute(null, "name");
            Vector phones = new Vector();
            // Every event before the first one numbered 3 is asked for its text, whatever kind of
            // event it is. The check below decides which texts are kept.
            while ( parser.next() != 3) {
                String phone = parser.text();
                // Only null and zero-length texts are skipped. Any other string, including one
                // with a leading space such as " 0838272727", is stored exactly as text returns
                // it, with no trimming here.
                if (phone != null  && phone.length() > 0) {
                    phones.addElement( phone );
                }
            }
            // phones keeps the order in which texts were read and may be empty. The Taxi is built
            // in either case, with the city id given by the caller.
            return new Taxi( id, name, cityId, phones );
        }
        catch (Exception e) {
            // As in parseCity, the error is printed and null is returned, so parseCity leaves this
            // Taxi out of its list.
            e.printStackTrace();
            return null;
        }
    }
}
