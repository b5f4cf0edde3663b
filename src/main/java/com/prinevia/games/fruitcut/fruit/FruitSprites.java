/*
 * Supplies the full image list for one sprite sheet and passes it to the loading code inherited
 * from FruitSpriteSheet. The constructor forwards its three arguments to the superclass and keeps
 * no state of its own. loadSprites builds one literal array of Atlas entries. Each entry is a file
 * name with four float values, and some entries have two trailing ints. The same array goes first
 * to setTextures and then to loadTextures. How entries are stored, read or drawn is decided by the
 * superclass and by Atlas; this class fixes only which entries exist and in what order.
 */
package com.prinevia.games.fruitcut.fruit;

import android.content.res.Resources;

import com.prinevia.games.fruitcut.engine.texture.Atlas;

/**
 * Adds no fields. Its only behavior beyond what it inherits is the entry list built in
 * loadSprites, so the superclass methods it calls work on exactly the entries listed there.
 */
public class FruitSprites extends FruitSpriteSheet {
    /**
     * resources, textName and pTextureResourceId go to the superclass constructor unchanged and in
     * the same order. Nothing here checks for null or for an invalid resource id, so any handling
     * of those cases is whatever the superclass constructor does.
     */
    public FruitSprites(Resources resources, String textName, int pTextureResourceId) {
        super(resources, textName, pTextureResourceId);
    }

    @Override
    public void loadSprites() {
        // Builds 167 entries in a fixed order: 111 sorted by file name from blackboon.png to
        // yezi.png, then 55 in a second sorted run from achivement.png to tip_guide.png, then
        // chengzi.png last. Positions follow this literal, so appending after chengzi.png keeps
        // every earlier entry at its index, while inserting mid-list shifts every later entry by
        // one. In every entry the first two floats are no larger than the last two. The square
        // entries repeat one pair, for example 256, 256, 256, 256.
        Atlas[] textures = {
                new Atlas("blackboon.png", 256.0f, 256.0f, 256.0f, 256.0f),
                new Atlas("boluo.png", 256.0f, 256.0f, 256.0f, 256.0f),
                new Atlas("caomei.png", 256.0f, 256.0f, 256.0f, 256.0f),
                new Atlas("huohua_01.png", 256.0f, 256.0f, 256.0f, 256.0f),
                new Atlas("huohua_02.png", 256.0f, 256.0f, 256.0f, 256.0f),
                new Atlas("huohua_03.png", 256.0f, 256.0f, 256.0f, 256.0f),
                new Atlas("juice_boluo_1.png", 64.0f, 64.0f, 64.0f, 64.0f),
                new Atlas("juice_boluo_4.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_boluo_5.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_fly_boluo_00.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_fly_boluo_01.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_fly_boluo_02.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_fly_boluo_03.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_fly_boluo_04.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_fly_boluo_05.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_fly_boluo_06.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_fly_boluo_07.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_fly_boluo_08.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_fly_boluo_09.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_fly_boluo_10.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_fly_boluo_11.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_fly_green_00.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_fly_green_01.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_fly_green_02.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_fly_green_03.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_fly_green_04.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_fly_green_05.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_fly_green_06.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_fly_green_07.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_fly_green_08.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_fly_green_09.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_fly_green_10.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_fly_green_11.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_fly_kiwifruit_01.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_fly_kiwifruit_02.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_fly_kiwifruit_03.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_fly_kiwifruit_04.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_fly_kiwifruit_05.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_fly_kiwifruit_06.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_fly_kiwifruit_07.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_fly_kiwifruit_08.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_fly_kiwifruit_09.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_fly_kiwifruit_10.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_fly_kiwifruit_11.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_fly_kiwifruit_12.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_fly_red_01.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_fly_red_02.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_fly_red_03.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_fly_red_04.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_fly_red_05.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_fly_red_06.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_fly_red_07.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_fly_red_08.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_fly_red_09.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_fly_red_10.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_fly_red_11.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_fly_red_12.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_fly_white_00.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_fly_white_01.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_fly_white_02.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_fly_white_03.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_fly_white_04.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_fly_white_05.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_fly_white_06.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_fly_white_07.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_fly_white_08.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_fly_white_09.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_fly_white_10.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_fly_white_11.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_fly_yellow_01.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_fly_yellow_02.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_fly_yellow_03.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_fly_yellow_04.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_fly_yellow_05.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_fly_yellow_06.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_fly_yellow_07.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_fly_yellow_08.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_fly_yellow_09.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_fly_yellow_10.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_fly_yellow_11.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_fly_yellow_12.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_green_1.png", 64.0f, 64.0f, 64.0f, 64.0f),
                new Atlas("juice_green_4.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_green_5.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_kiwifruit_1.png", 64.0f, 64.0f, 64.0f, 64.0f),
                new Atlas("juice_kiwifruit_4.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_kiwifruit_5.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_red_1.png", 64.0f, 64.0f, 64.0f, 64.0f),
                new Atlas("juice_red_4.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_red_5.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_white_1.png", 64.0f, 64.0f, 64.0f, 64.0f),
                new Atlas("juice_white_4.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_white_5.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_yellow_1.png", 64.0f, 64.0f, 64.0f, 64.0f),
                new Atlas("juice_yellow_4.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("juice_yellow_5.png", 128.0f, 128.0f, 128.0f, 128.0f),
                new Atlas("li.png", 256.0f, 256.0f, 256.0f, 256.0f),
                new Atlas("mihoutao.png", 256.0f, 256.0f, 256.0f, 256.0f),
                new Atlas("pingguo.png", 256.0f, 256.0f, 256.0f, 256.0f),
                new Atlas("scratch_shining_long.png", 64.0f, 256.0f, 64.0f, 256.0f),
                new Atlas("scratch_shining_short.png", 64.0f, 256.0f, 64.0f, 256.0f),
                new Atlas("slice_body_01.png", 64.0f, 32.0f, 64.0f, 32.0f),
                new Atlas("slice_body_02.png", 64.0f, 32.0f, 64.0f, 32.0f),
                new Atlas("slice_body_03.png", 64.0f, 32.0f, 64.0f, 32.0f),
                new Atlas("slice_body_04.png", 64.0f, 32.0f, 64.0f, 32.0f),
                new Atlas("slice_body_05.png", 64.0f, 32.0f, 64.0f, 32.0f),
                new Atlas("slice_body_06.png", 64.0f, 32.0f, 64.0f, 32.0f),
                new Atlas("xiangjiao.png", 256.0f, 256.0f, 256.0f, 256.0f),
                new Atlas("xigua.png", 256.0f, 256.0f, 256.0f, 256.0f),
                new Atlas("xihongshi.png", 256.0f, 256.0f, 256.0f, 256.0f),
                new Atlas("yezi.png", 256.0f, 256.0f, 256.0f, 256.0f),
                new Atlas("achivement.png", 134.66652f, 30.666636f, 170.66649f, 42.666622f),
                new Atlas("alarm.png", 295.9997f, 64.666595f, 341.33298f, 85.333244f),
                new Atlas("belt.png", 65.99993f, 64.666595f, 85.333244f, 85.333244f),
                new Atlas("border.png", 295.9997f, 64.666595f, 341.33298f, 85.333244f),
                new Atlas("button_bg_blue.png", 75.99992f, 75.99992f, 85.333244f, 85.333244f),
                new Atlas("button_bg_green.png", 109.33322f, 109.33322f, 170.66649f, 170.66649f),
                new Atlas("button_bg_orange.png", 75.99992f, 75.99992f, 85.333244f, 85.333244f),
                new Atlas("button_bg_red.png", 75.99992f, 75.99992f, 85.333244f, 85.333244f),
                new Atlas("classic.png", 88.66657f, 30.666636f, 170.66649f, 42.666622f),
                new Atlas("combo.png", 130.66653f, 77.33325f, 170.66649f, 85.333244f),
                new Atlas("comingsoon.png", 134.66652f, 30.666636f, 170.66649f, 42.666622f),
                new Atlas("fruitout_tip.png", 57.333275f, 57.333275f, 85.333244f, 85.333244f),
                new Atlas("game_background.jpg", 533.33276f, 319.99966f, 682.66595f, 341.33298f),
                new Atlas("gameover_score_back.png", 341.33298f, 146.66652f, 341.33298f, 170.66649f),
                new Atlas("help_1.png", 273.99973f, 83.999916f, 341.33298f, 85.333244f),
                new Atlas("help_2.png", 340.66632f, 49.333282f, 341.33298f, 85.333244f),
                new Atlas("help_3.png", 485.33282f, 49.333282f, 682.66595f, 85.333244f),
                new Atlas("highscore.png", 134.66652f, 30.666636f, 170.66649f, 42.666622f),
                new Atlas("icon_apple.png", 42.666622f, 42.666622f, 42.666622f, 42.666622f),
                new Atlas("life.png", 66.666595f, 33.333298f, 85.333244f, 42.666622f, 1, 2),
                new Atlas("logo.png", 250.66641f, 149.33318f, 341.33298f, 170.66649f),
                new Atlas("mode_select.png", 247.33307f, 61.999935f, 341.33298f, 85.333244f),
                new Atlas("moregames.png", 137.33319f, 26.66664f, 170.66649f, 42.666622f),
                new Atlas("new.png", 60.0f, 42.0f, 64.0f, 64.0f),
                new Atlas("newbest.png", 61.999935f, 61.999935f, 85.333244f, 85.333244f),
                new Atlas("newgame.png", 147.33318f, 30.666636f, 170.66649f, 42.666622f),
                new Atlas("number_3.png", 213.33311f, 42.666622f, 341.33298f, 42.666622f, 1, 10),
                new Atlas("number_big.png", 212.66644f, 25.999973f, 341.33298f, 42.666622f, 1, 11),
                new Atlas("number_small.png", 153.33318f, 19.333313f, 170.66649f, 21.333311f, 1, 10),
                new Atlas("oneshot.png", 119.333206f, 25.333307f, 170.66649f, 42.666622f),
                new Atlas("pause_button.png", 35.333298f, 35.333298f, 42.666622f, 42.666622f),
                new Atlas("pipeline.png", 90.66657f, 24.666641f, 170.66649f, 42.666622f),
                new Atlas("play.png", 88.66657f, 30.666636f, 170.66649f, 42.666622f),
                new Atlas("points.png", 35.99996f, 13.33332f, 42.666622f, 21.333311f, 1, 2),
                new Atlas("retry.png", 88.66657f, 30.666636f, 170.66649f, 42.666622f),
                new Atlas("rock_24h.png", 134.66652f, 30.666636f, 170.66649f, 42.666622f),
                new Atlas("scores.png", 61.33327f, 14.666652f, 85.333244f, 21.333311f),
                new Atlas("shuiguo.png", 400.0f, 42.666622f, 682.66595f, 42.666622f, 1, 10),
                new Atlas("stage.png", 57.99994f, 17.99998f, 85.333244f, 21.333311f),
                new Atlas("stages.png", 61.33327f, 14.666652f, 85.333244f, 21.333311f),
                new Atlas("start_general.png", 251.99974f, 277.33304f, 341.33298f, 341.33298f),
                new Atlas("submit.png", 86.66657f, 25.999973f, 170.66649f, 42.666622f),
                new Atlas("super_combo.png", 130.66653f, 77.33325f, 170.66649f, 85.333244f),
                new Atlas("task_help1.png", 407.99957f, 57.99994f, 682.66595f, 85.333244f),
                new Atlas("task_levelup.png", 287.33304f, 44.66662f, 341.33298f, 85.333244f),
                new Atlas("task_number.png", 212.66644f, 25.999973f, 341.33298f, 42.666622f, 1, 11),
                new Atlas("taskborder.png", 245.33308f, 64.666595f, 341.33298f, 85.333244f),
                new Atlas("time_mode.png", 88.66657f, 30.666636f, 170.66649f, 42.666622f),
                new Atlas("timer_green.png", 45.333286f, 49.999947f, 85.333244f, 85.333244f),
                new Atlas("timer_light.png", 45.333286f, 49.999947f, 85.333244f, 85.333244f),
                new Atlas("timer_red.png", 45.333286f, 49.999947f, 85.333244f, 85.333244f),
                new Atlas("tip_best.png", 65.33327f, 21.333311f, 85.333244f, 21.333311f),
                new Atlas("tip_gameover.png", 341.33298f, 85.333244f, 341.33298f, 85.333244f),
                new Atlas("tip_gongrats.png", 341.33298f, 85.333244f, 341.33298f, 85.333244f),
                new Atlas("tip_guide.png", 96.666565f, 96.666565f, 170.66649f, 170.66649f),
                new Atlas("chengzi.png", 256.0f, 256.0f, 256.0f, 256.0f)
        };
        // Receives the whole array. Seven entries use two extra int arguments, each starting with
        // 1: life.png and points.png end in 1, 2; number_3.png, number_small.png and shuiguo.png
        // end in 1, 10; number_big.png and task_number.png end in 1, 11. The other 160 use the
        // five-argument Atlas constructor. The six juice colors boluo, green, kiwifruit, red,
        // white and yellow each have a _1 file with 64 in all four floats and _4 and _5 files with
        // 128, giving 18 such entries.
        setTextures(textures);
        // Runs only after setTextures has returned and gets the same array instance, so loading
        // never starts before setTextures has seen the array. The six juice_fly groups hold twelve
        // numbered files each, 72 in all. Boluo, green and white are numbered 00 to 11, and
        // kiwifruit, red and yellow 01 to 12. game_background.jpg is the only name ending in .jpg;
        // the other 166 end in .png. Each call of loadSprites builds new Atlas objects, so two
        // calls pass two distinct arrays with equal contents.
        loadTextures(textures);
    }

}
