/*
 * Picks a display brand (label, sport, gradient values, icon) for an event from its
 * league/category string and its title. match normalizes both strings with plain, then rejects
 * anything that is not a known league prefix or pay-per-view category. It picks the brand from the
 * league prefix alone, or, for soccer and pay-per-view categories, from keywords in the title.
 * Soccer keywords are looked up in CUP_WORDS, and a title naming no competition falls back to
 * checking both parsed team names against LIGA_MX_CLUBS. Every brand is built once, when the
 * object initializes.
 */
package com.mivizo.feature.catalog

import java.text.Normalizer

object EventBrands {

    /**
     * Prefixes are tested on the normalized league, so "NBÁ  Playoffs" becomes "nba playoffs" and
     * returns NBA. Because the league prefix checks come first, the title can never override a
     * league prefix.
     */
    fun match(league: String?, title: String): EventBrand? {
        if (league == null) return null
        val l = plain(league)
        // This gate repeats the prefixes tested below. A new branch needs its prefix added here
        // too, or match returns null before reaching it.
        val isSports = l.startsWith("nba") || l.startsWith("nfl") || l.startsWith("mlb") ||
            l.startsWith("lmp") || l.startsWith("lmb") || l.startsWith("nhl") ||
            l.startsWith("ncaa") || l.startsWith("live soccer") || l.startsWith("livesoccer") ||
            PPV_CAT.containsMatchIn(l)
        if (!isSports) return null
        val t = plain(title)

        if (l.startsWith("nba")) return NBA
        if (l.startsWith("nfl")) return NFL
        if (l.startsWith("mlb")) return MLB
        if (l.startsWith("lmp")) return LMP
        if (l.startsWith("lmb")) return LMB
        if (l.startsWith("nhl")) return NHL
        if (l.startsWith("ncaa")) {
            // NCAA_BASKET matches "bb" or "basket" at a word start in the league, so "ncaa bb"
            // gives NCAA_BB. Otherwise a title containing "basketball" does the same. Any other
            // NCAA event, including one with no sport marker, becomes NCAA_FB.
            return if (NCAA_BASKET.containsMatchIn(l) || t.contains("basketball")) NCAA_BB else NCAA_FB
        }
        if (l.startsWith("live soccer") || l.startsWith("livesoccer")) {
            // MLS is tested before the competition cascade, so an MLS title keeps its own brand
            // even if it also mentions a cup.
            if (MLS_WORD.containsMatchIn(t)) return MLS
            // Only the champions and liga mx branches use fem. Every other competition ignores it.
            val fem = WOMEN.containsMatchIn(t)
            // The first matching branch wins. For example, "Concacaf Champions Cup" gives CONCACAF
            // because concacaf is tested before champions.
            return when {
                soccerCupHas(t, "concacaf") -> CONCACAF
                soccerCupHas(t, "champions") -> if (fem) UWCL else UCL
                soccerCupHas(t, "europa league") -> UEL
                soccerCupHas(t, "conference league") -> UECL
                soccerCupHas(t, "nations league") -> UNL
                soccerCupHas(t, "liga mx", "ligamx") -> if (fem) LIGA_MX_FEM else LIGA_MX
                soccerCupHas(t, "premier league", "epl") -> EPL
                soccerCupHas(t, "laliga", "la liga") -> LALIGA
                soccerCupHas(t, "serie a") -> SERIE_A
                soccerCupHas(t, "bundesliga") -> BUNDESLIGA
                soccerCupHas(t, "ligue 1") -> LIGUE_1
                else -> {
                    // No known competition in the title: Liga MX when both teams are Liga MX clubs
                    val match = EventTeams.parse(title, SOCCER)
                    // EventTeams.parse gets the raw title, not t. A null parse, or one club not in
                    // the set, gives SOCCER.
                    if (match != null && listOf(match.home, match.away).all { EventTeams.plain(it) in LIGA_MX_CLUBS }) {
                        if (fem) LIGA_MX_FEM else LIGA_MX
                    } else {
                        SOCCER
                    }
                }
            }
        }
        if (PPV_CAT.containsMatchIn(l)) {
            return when {
                // Title keywords are tried in this order, so "UFC 300 boxing card" gives UFC. A
                // pay-per-view title with no keyword gets the generic PPV brand.
                UFC_WORD.containsMatchIn(t) -> UFC
                WWE_WORD.containsMatchIn(t) -> WWE
                AEW_WORD.containsMatchIn(t) -> AEW
                NASCAR_WORD.containsMatchIn(t) -> NASCAR
                F1_WORDS.containsMatchIn(t) -> F1
                BOXING.containsMatchIn(t) -> BOX
                else -> PPV
            }
        }
        return null
    }

    /**
     * NFD splits an accented letter into a base letter and nonspacing marks, so removing these
     * marks strips the accents.
     */
    val MARKS = Regex("\\p{Mn}+")
    val SPACES = Regex("\\s+")
    /**
     * There is no trailing boundary, so "basketball" and "bb" both match at a word start.
     */
    val NCAA_BASKET = Regex("\\b(bb|basket)")
    val MLS_WORD = Regex("\\bmls\\b")
    val UFC_WORD = Regex("\\bufc\\b")
    val WWE_WORD = Regex("\\bwwe\\b")
    val AEW_WORD = Regex("\\baew\\b")
    val NASCAR_WORD = Regex("\\bnascar\\b")
    /**
     * Accepts English and Spanish names as whole words, for example "gran premio de mexico".
     */
    val F1_WORDS = Regex("\\b(f1|formula 1|formula uno|gran premio)\\b")
    /**
     * The ^ anchor applies only to the ppv alternative. The pay-per-view spelling matches
     * anywhere, with optional spaces, for example "payperview".
     */
    val PPV_CAT = Regex("pay ?per ?view|^ppv\\b")
    /**
     * Includes Spanish weight-class phrases such as "peso pesado". Every alternative must appear
     * as a whole word.
     */
    val BOXING = Regex(
        "\\b(box|boxeo|boxing|pelea|canelo|peso (pluma|ligero|welter|medio|pesado))\\b",
    )
    /**
     * These values are passed as gradientBottom. BOLD is shared by NBA and MLS.
     */
    private val BOLD = 4291301422L
    private val BOLD2 = 4292151818L
    private val BOLD3 = 4292149298L
    private val BOLD4 = 4291694886L
    private val BOLD5 = 4294956633L

    val NBA = EventBrand(
        key = "nba",
        label = "NBA",
        sport = EventSport.BASKETBALL,
        gradientTop = 0xFF1D428A,
        gradientBottom = BOLD,
        icon = "/g76GCLOncS4SKIYfhWT70Zo4ypv.png",
    )
    val NFL = EventBrand(
        key = "nfl",
        label = "NFL",
        sport = EventSport.FOOTBALL,
        gradientTop = 0xFF013369,
        gradientBottom = BOLD2,
        icon = "https://r2.thesportsdb.com/images/media/league/badge/0z0j131793688031.png",
    )
    val MLB = EventBrand(
        key = "mlb",
        label = "MLB",
        sport = EventSport.BASEBALL,
        gradientTop = 0xFF002D72,
        gradientBottom = BOLD3,
        icon = "https://r2.thesportsdb.com/images/media/league/badge/c5r83j1521893739.png",
    )
    val LMP = EventBrand(
        key = "lmp",
        label = "LMP",
        sport = EventSport.BASEBALL,
        gradientTop = 0xFF006847,
        gradientBottom = BOLD4,
        icon = "https://r2.thesportsdb.com/images/media/league/badge/vefg091641808224.png",
        darkOnGradient = true,
    )
    val LMB = EventBrand(
        key = "lmb",
        label = "LMB",
        sport = EventSport.BASEBALL,
        gradientTop = 0xFFB5121B,
        gradientBottom = 0xFF0B3D91,
        icon = "https://r2.thesportsdb.com/images/media/league/badge/ri85ae1778742910.png",
    )
    /**
     * NCAA_FB and NCAA_BB share a label and gradients. They differ only in key, sport and icon.
     */
    val NCAA_FB = EventBrand(
        key = "ncaa-fb",
        label = "NCAA",
        sport = EventSport.FOOTBALL,
        gradientTop = 0xFF0079C2,
        gradientBottom = 0xFF003A70,
        icon = "https://r2.thesportsdb.com/images/media/league/badge/hm3cyr1758455622.png",
    )
    val NCAA_BB = EventBrand(
        key = "ncaa-bb",
        label = "NCAA",
        sport = EventSport.BASKETBALL,
        gradientTop = 0xFF0079C2,
        gradientBottom = 0xFF003A70,
        icon = "https://r2.thesportsdb.com/images/media/league/badge/ibf3d21731087087.png",
    )
    val NHL = EventBrand(
        key = "nhl",
        label = "NHL",
        sport = EventSport.HOCKEY,
        gradientTop = 0xFF41464B,
        gradientBottom = 0xFF9AA3A8,
        icon = "/wUkeNmpWmmZqPmmAaS89pGOi5z4.png",
    )

    /**
     * This is the generic soccer fallback. It passes no icon, so EventBrand's default for icon
     * applies.
     */
    val SOCCER = EventBrand(
        key = "soccer",
        label = "FÚTBOL",
        sport = EventSport.SOCCER,
        gradientTop = 0xFF0B6E4F,
        gradientBottom = 0xFF14A76C,
    )
    /**
     * Prefixes path with a fixed league-image base address. Every brand built here shares key
     * "soccer" and SOCCER's gradients, so only label and icon tell the competitions apart.
     */
    fun soccer(label: String, path: String) = EventBrand(
        key = "soccer",
        label = label,
        sport = EventSport.SOCCER,
        gradientTop = 0xFF0B6E4F,
        gradientBottom = 0xFF14A76C,
        icon = "https://r2.thesportsdb.com/images/media/league/$path",
        darkOnGradient = false,
    )
    val LIGA_MX = soccer("LIGA MX", "badge/mav5rx1686157960.png")
    val LIGA_MX_FEM = soccer("LIGA MX FEMENIL", "badge/f3ut8v1645305794.png")
    val UCL = soccer("CHAMPIONS", "badge/facv1u1742998896.png")
    /**
     * This matches what soccer() would build, except darkOnGradient is true, whereas soccer()
     * always sets it false.
     */
    val UWCL = EventBrand(
        key = "soccer",
        label = "CHAMPIONS FEMENIL",
        sport = EventSport.SOCCER,
        gradientTop = 0xFF0B6E4F,
        gradientBottom = 0xFF14A76C,
        icon = "https://r2.thesportsdb.com/images/media/league/badge/nsi55h1761838458.png",
        darkOnGradient = true,
    )

    val UEL = soccer("EUROPA LEAGUE", "badge/mlsr7d1718774547.png")
    val UECL = soccer("CONFERENCE", "badge/ymfo5j1718775759.png")
    val UNL = soccer("NATIONS LEAGUE", "badge/cwsp321698386224.png")
    val CONCACAF = soccer("CONCACAF", "badge/njx38y1691129615.png")
    val EPL = soccer("PREMIER", "logo/4c377s1535214890.png")
    val LALIGA = soccer("LALIGA", "badge/ja4it51687628717.png")
    val SERIE_A = soccer("SERIE A", "logo/b0hv7o1719640507.png")
    val BUNDESLIGA = soccer("BUNDESLIGA", "badge/teqh1b1679952008.png")
    val LIGUE_1 = soccer("LIGUE 1", "logo/pp71fp1719637991.png")
    /**
     * Unlike the competitions built with soccer(), MLS has its own key "mls" and its own
     * gradients.
     */
    val MLS = EventBrand(
        key = "mls",
        label = "MLS",
        sport = EventSport.SOCCER,
        gradientTop = 0xFF0B2A5B,
        gradientBottom = BOLD,
        icon = "/mrx1BaOtLcLE5rpflaB9qNhzh90.png",
    )

    val UFC = EventBrand(
        key = "ufc",
        label = "UFC",
        sport = EventSport.COMBAT,
        gradientTop = 0xFF7A0A0A,
        gradientBottom = 0xFFD20A0A,
        icon = "/pGU8jiv3XnHPVKUR3bBIirB8XjG.png",
        darkOnGradient = true,
    )
    val WWE = EventBrand(
        key = "wwe",
        label = "WWE",
        sport = EventSport.COMBAT,
        gradientTop = 0xFF5A0000,
        gradientBottom = 0xFFB00000,
        icon = "https://r2.thesportsdb.com/images/media/league/badge/ywtxyv1453504109.png",
    )
    val AEW = EventBrand(
        key = "aew",
        label = "AEW",
        sport = EventSport.COMBAT,
        gradientTop = 0xFF3D3320,
        gradientBottom = 0xFFC5A05A,
        icon = "/qfdbfqR69oiLhq3E27zzHQQBuZI.png",
        darkOnGradient = true,
    )
    val BOX = EventBrand(
        key = "box",
        label = "BOX",
        sport = EventSport.COMBAT,
        gradientTop = 0xFF6B1B14,
        gradientBottom = 0xFFC0392B,
        icon = "https://r2.thesportsdb.com/images/media/league/badge/j14hx41784791003.png",
    )
    val F1 = EventBrand(
        key = "f1",
        label = "F1",
        sport = EventSport.MOTOR,
        gradientTop = 0xFF3A0000,
        gradientBottom = 0xFFE10600,
        icon = "https://r2.thesportsdb.com/images/media/league/logo/jiqa741556460666.png",
    )
    val NASCAR = EventBrand(
        key = "nascar",
        label = "NASCAR",
        sport = EventSport.MOTOR,
        gradientTop = 0xFF3B2E00,
        gradientBottom = BOLD5,
        icon = "/aj8oXkYyOaoDwuq3LNpvQ3oBP6T.png",
        darkOnGradient = true,
    )

    /**
     * This is the fallback for a pay-per-view category whose title names no known promotion or
     * sport. It passes no icon.
     */
    val PPV = EventBrand(
        key = "ppv",
        label = "PPV",
        sport = EventSport.GENERIC,
        gradientTop = 0xFF4A3A0A,
        gradientBottom = 0xFFC9A227,
    )

    /**
     * For example, "  Querétaro   vs  León " becomes "queretaro vs leon". Both match inputs go
     * through this, so every keyword and regex above assumes lowercase, unaccented, single-spaced
     * text.
     */
    fun plain(s: String): String {
        val decomposed = Normalizer.normalize(s, Normalizer.Form.NFD)
        val unaccented = MARKS.replace(decomposed, "").lowercase()
        return SPACES.replace(unaccented, " ").trim()
    }

    /**
     * Keywords are inserted into the pattern unescaped. None contains a regex metacharacter, so
     * each compiles to a literal whole-phrase match on normalized text.
     */
    val CUP_WORDS: Map<String, Regex> = listOf(
        "concacaf", "champions", "europa league", "conference league",
        "nations league", "liga mx", "ligamx", "premier league", "epl",
        "laliga", "la liga", "serie a", "bundesliga", "ligue 1",
    ).associateWith { Regex("\\b$it\\b") }

    /**
     * A keyword missing from CUP_WORDS still works but gets a fresh Regex compiled on every call.
     * Returns true if any of the given keywords matches.
     */
    fun soccerCupHas(t: String, vararg kws: String): Boolean =
        kws.any { (CUP_WORDS[it] ?: Regex("\\b$it\\b")).containsMatchIn(t) }

    /**
     * "fem" counts only as a whole word, so "female" does not set the women's variant.
     */
    val WOMEN = Regex("\\b(femenil|femenino|feminil|women|womens|fem)\\b")

    /**
     * Entries are lowercase and unaccented and must equal EventTeams.plain of a team name exactly.
     * That is why full names have their own entries, such as "club leon" beside "leon".
     */
    val LIGA_MX_CLUBS = setOf(
        "america", "club america", "chivas", "guadalajara", "pumas", "pumas unam",
        "unam", "tigres", "tigres uanl", "monterrey", "rayados", "rayadas",
        "cruz azul", "toluca", "pachuca", "tuzos", "santos", "santos laguna",
        "atlas", "leon", "club leon", "necaxa", "queretaro", "gallos",
        "mazatlan", "juarez", "fc juarez", "bravos", "puebla", "tijuana",
        "xolos", "san luis", "atletico san luis",
    )
}
