/*
 * Holds string constants in two families: ASCII keys built from a shared prefix, a topic and an
 * optional suffix, and Chinese labels built from their own shared prefix with matching topic
 * segments. Every field is public static, so callers read them through the class with no instance.
 * None is final, so none is a compile-time constant: each read happens at run time and sees any
 * value another class assigned earlier. Declarations interleave unrelated keys and labels, so
 * pairs must be matched by name, not by position.
 */
package analysis;

/**
 * Every member is static, so an instance would carry no state; the implicit public constructor is
 * never needed to read a field.
 */
public class AnalysisKeys 
{
	/**
	 * A key and the label beside it are not a pair: healthYearflow ends in _yearflow_analysis and
	 * matches healthYearflowLabel further down, while brotherhoodYearflowLabel here matches
	 * brotherhoodYearflow near the end.
	 */
	public static String healthYearflow = "zhitianming_analysis_health_yearflow_analysis";
	public static String brotherhoodYearflowLabel = "知天命_一生运程分析_兄弟关系流年分析";
	
	/**
	 * Unlock keys put _unlock after the topic, but the unlock labels such as fortuneUnlockLabel
	 * join the action and the topic into one segment after the prefix, so the two strings cannot
	 * be derived from each other by simple substitution.
	 */
	public static String healthUnlock = "zhitianming_analysis_health_unlock";
	public static String fortuneBottomBrotherhoodLabel = "知天命_一生运程分析_财运状况_底部_兄弟关系";
	
	/**
	 * No bare topic key in this class, such as spirit, children or family, has a same-named Label
	 * field.
	 */
	public static String spirit = "zhitianming_analysis_spirit";
	public static String fortuneBottomHealthLabel = "知天命_一生运程分析_财运状况_底部_健康注意";
	
	/**
	 * A _bottom_ key names two topics in order: prefix + spirit + _bottom_ + health here, and
	 * spiritBottomHealthLabel carries the same two topics in the same order around its own bottom
	 * segment.
	 */
	public static String spiritBottomHealth = "zhitianming_analysis_spirit_bottom_health";
	public static String fortuneYearflowLabel = "知天命_一生运程分析_财运状况流年分析";
	
	public static String spiritBottomChildren = "zhitianming_analysis_spirit_bottom_children";
	public static String fortuneGoodsLabel = "知天命_一生运程分析_财运状况查看商品";
	
	public static String spiritYearflow = "zhitianming_analysis_spirit_yearflow_analysis";
	public static String fortuneUnlockLabel = "知天命_一生运程分析_解锁财运状况";
	
	public static String children = "zhitianming_analysis_children";
	public static String healthBottomFortuneLabel = "知天命_一生运程分析_健康注意_底部_财运状况";
	
	public static String childrenBottomSpirit = "zhitianming_analysis_children_bottom_spirit";
	public static String healthBottomSpiritLabel = "知天命_一生运程分析_健康注意_底部_精神德行";
	
	public static String childrenBottomFamily = "zhitianming_analysis_children_bottom_family";
	public static String healthYearflowLabel = "知天命_一生运程分析_健康注意流年分析";
	
	/**
	 * Goods keys end in _goods, and their labels are named with a GoodsLabel suffix, such as
	 * childrenGoodsLabel.
	 */
	public static String childrenGoods = "zhitianming_analysis_children_goods";
	public static String healthUnlockLabel = "知天命_一生运程分析_解锁健康注意";
	
	public static String family = "zhitianming_analysis_family";
	public static String spiritBottomHealthLabel = "知天命_一生运程分析_精神德行_底部_健康注意";
	
	public static String familyBottomChildren = "zhitianming_analysis_family_bottom_children";
	public static String spiritBottomChildrenLabel = "知天命_一生运程分析_精神德行_底部_子女状况";
	
	public static String familyBottomCareer = "zhitianming_analysis_family_bottom_career";
	public static String spiritYearflowLabel = "知天命_一生运程分析_精神德行流年分析";
	
	
	public static String familyYearflow = "zhitianming_analysis_family_yearflow_analysis";
	public static String childrenBottomSpiritLabel = "知天命_一生运程分析_子女状况_底部_精神德行";

	
	public static String familyGoods = "zhitianming_analysis_family_goods";
	public static String childrenBottomFamilyLabel = "知天命_一生运程分析_子女状况_底部_田宅家境";

	
	public static String career = "zhitianming_analysis_career";
	public static String childrenGoodsLabel = "知天命_一生运程分析_子女状况查看商品";

	
	public static String careerBottomFamily = "zhitianming_analysis_career_bottom_family";
	public static String familyBottomChildrenLabel = "知天命_一生运程分析_田宅家境_底部_子女状况";

	
	public static String careerBottomInterpersonal = "zhitianming_analysis_career_bottom_interpersonal";
	public static String familyBottomCareerLabel = "知天命_一生运程分析_田宅家境_底部_事业发展";

	
	public static String careerUnlock = "zhitianming_analysis_career_unlock";
	public static String familyYearflowLabel = "知天命_一生运程分析_田宅家境流年分析";

	
	public static String careerYearflow = "zhitianming_analysis_career_yearflow_analysis";
	public static String familyGoodsLabel = "知天命_一生运程分析_田宅家境查看商品";

	
	public static String careerGoods = "zhitianming_analysis_career_goods";
	public static String careerBottomFamilyLabel = "知天命_一生运程分析_事业发展_底部_田宅家境";

	
	public static String interpersonal = "zhitianming_analysis_interpersonal";
	public static String careerBottomInterpersonalLabel = "知天命_一生运程分析_事业发展_底部_人际关系";

	
	public static String interpersonalBottomCareer = "zhitianming_analysis_interpersonal_bottom_career";
	public static String careerUnlockLabel = "知天命_一生运程分析_解锁事业发展";

	
	public static String interpersonalBottomDevelopment = "zhitianming_analysis_interpersonal_bottom_development";
	public static String careerYearflowLabel = "知天命_一生运程分析_事业发展流年分析";

	
	public static String interpersonalYearflow = "zhitianming_analysis_interpersonal_yearflow_analysis";
	public static String careerGoodsLabel = "知天命_一生运程分析_事业发展查看商品";

	
	public static String development = "zhitianming_analysis_development";
	public static String interpersonalBottomCareerLabel = "知天命_一生运程分析_人际关系_底部_事业发展";

	
	/**
	 * The conditions and development keys, including their bottom and yearflow variants, have no
	 * same-named Label fields, while the migration labels have no same-named keys, so lookups by
	 * name must not assume the other half exists.
	 */
	public static String conditions = "zhitianming_analysis_conditions";
	public static String developmentBottomInterpersonal = "zhitianming_analysis_development_bottom_interpersonal";
	public static String interpersonalBottomMigrationLabel = "知天命_一生运程分析_人际关系_底部_迁移发展";

	
	public static String conditionsBottomMarriage = "zhitianming_analysis_conditions_bottom_marriage";
	public static String developmentBottomMaster = "zhitianming_analysis_development_bottom_master";
	public static String interpersonalYearflowLabel = "知天命_一生运程分析_人际关系流年分析";

	
	public static String conditionsYearflow = "zhitianming_analysis_conditions_yearflow_analysis";
	public static String developmentYearflow = "zhitianming_analysis_development_yearflow_analysis";
	public static String migrationBottomInterpersonalLabel = "知天命_一生运程分析_迁移发展_底部_人际关系";

	
	public static String conditionsGoods = "zhitianming_analysis_conditions_goods";
	public static String master = "zhitianming_analysis_master";
	public static String migrationBottomMasterLabel = "知天命_一生运程分析_迁移发展_底部_大师赠言";

	
	public static String marriage = "zhitianming_analysis_marriage";
	public static String masterBottomDevelopment = "zhitianming_analysis_master_bottom_development";
	public static String migrationYearflowLabel = "知天命_一生运程分析_迁移发展流年分析";

	
	public static String marriageBottomConditions = "zhitianming_analysis_marriage_bottom_conditions";
	public static String masterUnlock = "zhitianming_analysis_master_unlock";
	public static String masterBottomMigrationLabel = "知天命_一生运程分析_大师赠言_底部_迁移发展";

	
	public static String marriageBottomParents = "zhitianming_analysis_marriage_bottom_parents";
	public static String masterYearflow = "zhitianming_analysis_master_yearflow_analysis";
	public static String masterUnlockLabel = "知天命_一生运程分析_解锁大师赠言";

	
	public static String marriageGoods = "zhitianming_analysis_marriage_goods";
	/**
	 * Pay keys use their own shape, prefix + pay_ + topic + _pay, so payMarriage ends in
	 * _pay_marriage_pay; payBack is prefix + pay_back with no trailing segment.
	 */
	public static String payBack = "zhitianming_analysis_pay_back";
	public static String masterYearflowLabel = "知天命_一生运程分析_大师赠言流年分析";

	
	public static String marriageUnlock = "zhitianming_analysis_marriage_unlock";
	public static String payMarriage = "zhitianming_analysis_pay_marriage_pay";
	public static String payBackLabel = "知天命_一生运程分析_付费_返回";

	
	public static String parents = "zhitianming_analysis_parents";
	public static String payFortune = "zhitianming_analysis_pay_fortune_pay";
	public static String payMarriageLabel = "知天命_一生运程分析_付费_婚姻感情";

	
	public static String parentsBottomMarriage = "zhitianming_analysis_parents_bottom_marriage";
	public static String payHealth = "zhitianming_analysis_pay_health_pay";
	public static String payFortuneLabel = "知天命_一生运程分析_付费_财运状况";

	
	public static String parentsBottomBrotherhood = "zhitianming_analysis_parents_bottom_brotherhood";
	public static String payCareer = "zhitianming_analysis_pay_career_pay";
	public static String payHealthLabel = "知天命_一生运程分析_付费_健康注意";

	
	/**
	 * parentsAddRole is the only key ending in _add_role; its label is parentsAddRoleLabel.
	 */
	public static String parentsAddRole = "zhitianming_analysis_parents_add_role";
	public static String payMaster = "zhitianming_analysis_pay_master_pay";
	public static String payCareerLabel = "知天命_一生运程分析_付费_事业发展";

	
	public static String brotherhood = "zhitianming_analysis_brotherhood";
	/**
	 * The value is prefix + pay_pay, which is why its label is named payPayLabel rather than
	 * payLabel.
	 */
	public static String pay = "zhitianming_analysis_pay_pay";
	public static String payMasterLabel = "知天命_一生运程分析_付费_大师赠言";

	
	public static String brotherhoodBottomParents = "zhitianming_analysis_brotherhood_bottom_parents";
	/**
	 * The three self labels have no key whose name starts with self, and marriageBottomSelfLabel
	 * has no same-named key either.
	 */
	public static String selfBottomMarriageLabel = "知天命_一生运程分析_自身状况_底部_婚姻感情";

	
	/**
	 * payPayLabel sits apart from the other pay labels, which are declared next to the pay keys
	 * further up.
	 */
	public static String payPayLabel = "知天命_一生运程分析_付费_支付";
	public static String brotherhoodBottomFortune = "zhitianming_analysis_brotherhood_bottom_fortune";
	public static String selfYearflowLabel = "知天命_一生运程分析_自身状况流年分析";

	
	public static String brotherhoodYearflow = "zhitianming_analysis_brotherhood_yearflow_analysis";
	public static String selfGoodsLabel = "知天命_一生运程分析_自身状况查看商品";

	
	/**
	 * Each fortune key variant (bottom brotherhood, bottom health, yearflow, goods, unlock) has a
	 * same-named Label field near the top of the class.
	 */
	public static String fortune = "zhitianming_analysis_fortune";
	public static String marriageBottomSelfLabel = "知天命_一生运程分析_婚姻感情_底部_自身状况";

	
	public static String fortuneBottomBrotherhood = "zhitianming_analysis_fortune_bottom_brotherhood";
	public static String marriageBottomParentsLabel = "知天命_一生运程分析_婚姻感情_底部_父母关系";


	
	public static String fortuneBottomHealth = "zhitianming_analysis_fortune_bottom_health";
	public static String marriageGoodsLabel = "知天命_一生运程分析_婚姻感情查看商品";

	
	public static String fortuneYearflow = "zhitianming_analysis_fortune_yearflow_analysis";
	public static String marriageUnlockLabel = "知天命_一生运程分析_解锁婚姻感情";


	
	public static String fortuneGoods = "zhitianming_analysis_fortune_goods";
	public static String parentsBottomMarriageLabel = "知天命_一生运程分析_父母关系_底部_婚姻感情";


	
	public static String fortuneUnlock = "zhitianming_analysis_fortune_unlock";
	public static String parentsBottomBrotherhoodLabel = "知天命_一生运程分析_父母关系_底部_兄弟关系";


	
	/**
	 * The health variants pair by name with healthBottomFortuneLabel, healthBottomSpiritLabel,
	 * healthYearflowLabel and healthUnlockLabel declared further up.
	 */
	public static String health = "zhitianming_analysis_health";
	public static String parentsAddRoleLabel = "知天命_一生运程分析_父母关系添加角色";


	
	public static String healthBottomFortune = "zhitianming_analysis_health_bottom_fortune";
	public static String brotherhoodBottomParentsLabel = "知天命_一生运程分析_兄弟关系_底部_父母关系";

	
	/**
	 * brotherhoodBottomFortuneLabel here matches brotherhoodBottomFortune a few declarations
	 * earlier, and brotherhoodBottomParentsLabel just above matches brotherhoodBottomParents, so
	 * the brotherhood group is complete by name.
	 */
	public static String healthBottomSpirit = "zhitianming_analysis_health_bottom_spirit";
	public static String brotherhoodBottomFortuneLabel = "知天命_一生运程分析_兄弟关系_底部_财运状况";


	
}
