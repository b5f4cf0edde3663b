/*
 * Builds one array holding an Atlas for each image file and hands it to the inherited
 * loadTextures. Other code picks animation frames by their position in that array, through the
 * public int arrays. So three things must stay in step: the frame arrays, the order of entries in
 * loadSprites and the fixed positions written in setTextures. The static block fills two shared
 * TextureParams objects once. setTextures gives every atlas the linear set and then moves a few
 * positions to the nearest set, and loadSprites calls it before loadTextures.
 */
package com.prinevia.games.fruitcut.fruit;

import android.content.res.Resources;

import com.prinevia.games.fruitcut.engine.texture.Atlas;
import com.prinevia.games.fruitcut.engine.texture.SpriteSheetBase;
import com.prinevia.games.fruitcut.engine.texture.TextureParams;

import javax.microedition.khronos.opengles.GL10;

/**
 * A SpriteSheetBase subclass that supplies its own Atlas list through loadSprites and overrides
 * setTextures to choose the sampling settings for each entry.
 */
public class FruitSpriteSheet extends SpriteSheetBase {

    public static float frameSize = 64.0F;
    /**
     * These numbers match positions in the list built by loadSprites, not file names. Here 3 to 5
     * are huohua_01 to huohua_03, and juiceBoluoFrames 6 to 8 are juice_boluo_1, _4 and _5.
     * Inserting an entry near the front of that list shifts every number below it.
     */
    public static final int[] smallBurstFrames = new int[]{3, 4, 5};
    public static final int[] juiceBoluoFrames = new int[]{6, 7, 8};
    /**
     * Positions 10 to 20 are juice_fly_boluo_01 to _11, so juice_fly_boluo_00 at position 9 is in
     * no sequence. Likewise juiceFlyGreenFrames starts at 22 (juice_fly_green_01) and leaves out
     * juice_fly_green_00 at 21.
     */
    public static final int[] juiceFlyBoluoFrames = new int[]{10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20};
    public static final int[] juiceFlyGreenFrames = new int[]{22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32};
    /**
     * 33 to 44 are juice_fly_kiwifruit_01 to _12, and juiceFlyRedFrames 45 to 56 are
     * juice_fly_red_01 to _12.
     */
    public static final int[] juiceFlyKiwiFrames = new int[]{33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44};
    public static final int[] juiceFlyRedFrames = new int[]{45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56};
    /**
     * 58 to 68 are juice_fly_white_01 to _11, and juice_fly_white_00 at 57 is left out.
     * juiceFlyYellowFrames 69 to 80 covers juice_fly_yellow_01 to _12, a group whose list has no
     * _00 entry.
     */
    public static final int[] juiceFlyWhiteFrames = new int[]{58, 59, 60, 61, 62, 63, 64, 65, 66, 67, 68};
    public static final int[] juiceFlyYellowFrames = new int[]{69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80};
    /**
     * 81 to 95 are the juice_<colour>_1, _4 and _5 triples in file order: green, kiwifruit, red,
     * white, yellow. Each of the five arrays below takes one triple, so juiceKiwiFrames sits
     * between juiceGreenFrames and juiceRedFrames in the list even though it is declared later.
     */
    public static final int[] juiceGreenFrames = new int[]{81, 82, 83};
    public static final int[] juiceRedFrames = new int[]{87, 88, 89};
    public static final int[] juiceWhiteFrames = new int[]{90, 91, 92};
    public static final int[] juiceKiwiFrames = new int[]{84, 85, 86};
    public static final int[] juiceYellowFrames = new int[]{93, 94, 95};

    /**
     * Each of these is a single shared instance, and setTextures stores the same reference in many
     * atlases. Changing a field on either one later changes the settings seen by every atlas that
     * points at it.
     */
    public static TextureParams linearTexture = new TextureParams();
    public static TextureParams nearestTexture = new TextureParams();

    static {
        // GL_LINEAR blends neighbouring texels when an image is scaled, and GL_NEAREST takes the
        // single closest texel. Both sets use GL_REPEAT on S and T, so texture coordinates outside
        // 0 to 1 tile instead of clamping.
        linearTexture.minFilter = GL10.GL_LINEAR;
        linearTexture.magFilter = GL10.GL_LINEAR;
        linearTexture.wrapS = GL10.GL_REPEAT;
        linearTexture.wrapT = GL10.GL_REPEAT;
        nearestTexture.minFilter = GL10.GL_NEAREST;
        nearestTexture.magFilter = GL10.GL_NEAREST;
        nearestTexture.wrapS = GL10.GL_REPEAT;
        nearestTexture.wrapT = GL10.GL_REPEAT;
    }

    public FruitSpriteSheet(Resources resources,String textureFileroot,int atlasType) {
        super(resources,textureFileroot,atlasType);
    }


    /**
     * Builds all 167 entries in one array literal. Frame arrays and setTextures find an entry by
     * its position, not by its file name, so the order of this list is part of how the rest of the
     * code reads it.
     */
    public void loadSprites() {
        // In every entry here, the last two sizes are powers of two no smaller than the first two.
        // For example, game_background.jpg gives 480 by 320 and then 512 by 512, and
        // achivement.png gives 135 by 31 and then 256 by 32. A few entries, such as life.png (1,
        // 2) and number_3.png (1, 10), pass two more ints.
        Atlas[] textures = {new Atlas("blackboon.png", 256, 256, 256, 256),
                new Atlas("boluo.png", 256, 256, 256, 256),
                new Atlas("caomei.png", 256, 256, 256, 256),
                new Atlas("huohua_01.png", 256, 256, 256, 256),
                new Atlas("huohua_02.png", 256, 256, 256, 256),
                new Atlas("huohua_03.png", 256, 256, 256, 256),
                new Atlas("juice_boluo_1.png", 64, 64, 64, 64),
                new Atlas("juice_boluo_4.png", 128, 128, 128, 128),
                new Atlas("juice_boluo_5.png", 128, 128, 128, 128),
                new Atlas("juice_fly_boluo_00.png", 128, 128, 128, 128),
                new Atlas("juice_fly_boluo_01.png", 128, 128, 128, 128),
                new Atlas("juice_fly_boluo_02.png", 128, 128, 128, 128),
                new Atlas("juice_fly_boluo_03.png", 128, 128, 128, 128),
                new Atlas("juice_fly_boluo_04.png", 128, 128, 128, 128),
                new Atlas("juice_fly_boluo_05.png", 128, 128, 128, 128),
                new Atlas("juice_fly_boluo_06.png", 128, 128, 128, 128),
                new Atlas("juice_fly_boluo_07.png", 128, 128, 128, 128),
                new Atlas("juice_fly_boluo_08.png", 128, 128, 128, 128),
                new Atlas("juice_fly_boluo_09.png", 128, 128, 128, 128),
                new Atlas("juice_fly_boluo_10.png", 128, 128, 128, 128),
                new Atlas("juice_fly_boluo_11.png", 128, 128, 128, 128),
                new Atlas("juice_fly_green_00.png", 128, 128, 128, 128),
                new Atlas("juice_fly_green_01.png", 128, 128, 128, 128),
                new Atlas("juice_fly_green_02.png", 128, 128, 128, 128),
                new Atlas("juice_fly_green_03.png", 128, 128, 128, 128),
                new Atlas("juice_fly_green_04.png", 128, 128, 128, 128),
                new Atlas("juice_fly_green_05.png", 128, 128, 128, 128),
                new Atlas("juice_fly_green_06.png", 128, 128, 128, 128),
                new Atlas("juice_fly_green_07.png", 128, 128, 128, 128),
                new Atlas("juice_fly_green_08.png", 128, 128, 128, 128),
                new Atlas("juice_fly_green_09.png", 128, 128, 128, 128),
                new Atlas("juice_fly_green_10.png", 128, 128, 128, 128),
                new Atlas("juice_fly_green_11.png", 128, 128, 128, 128),
                new Atlas("juice_fly_kiwifruit_01.png", 128, 128, 128, 128),
                new Atlas("juice_fly_kiwifruit_02.png", 128, 128, 128, 128),
                new Atlas("juice_fly_kiwifruit_03.png", 128, 128, 128, 128),
                new Atlas("juice_fly_kiwifruit_04.png", 128, 128, 128, 128),
                new Atlas("juice_fly_kiwifruit_05.png", 128, 128, 128, 128),
                new Atlas("juice_fly_kiwifruit_06.png", 128, 128, 128, 128),
                new Atlas("juice_fly_kiwifruit_07.png", 128, 128, 128, 128),
                new Atlas("juice_fly_kiwifruit_08.png", 128, 128, 128, 128),
                new Atlas("juice_fly_kiwifruit_09.png", 128, 128, 128, 128),
                new Atlas("juice_fly_kiwifruit_10.png", 128, 128, 128, 128),
                new Atlas("juice_fly_kiwifruit_11.png", 128, 128, 128, 128),
                new Atlas("juice_fly_kiwifruit_12.png", 128, 128, 128, 128),
                new Atlas("juice_fly_red_01.png", 128, 128, 128, 128),
                new Atlas("juice_fly_red_02.png", 128, 128, 128, 128),
                new Atlas("juice_fly_red_03.png", 128, 128, 128, 128),
                new Atlas("juice_fly_red_04.png", 128, 128, 128, 128),
                new Atlas("juice_fly_red_05.png", 128, 128, 128, 128),
                new Atlas("juice_fly_red_06.png", 128, 128, 128, 128),
                new Atlas("juice_fly_red_07.png", 128, 128, 128, 128),
                new Atlas("juice_fly_red_08.png", 128, 128, 128, 128),
                new Atlas("juice_fly_red_09.png", 128, 128, 128, 128),
                new Atlas("juice_fly_red_10.png", 128, 128, 128, 128),
                new Atlas("juice_fly_red_11.png", 128, 128, 128, 128),
                new Atlas("juice_fly_red_12.png", 128, 128, 128, 128),
                new Atlas("juice_fly_white_00.png", 128, 128, 128, 128),
                new Atlas("juice_fly_white_01.png", 128, 128, 128, 128),
                new Atlas("juice_fly_white_02.png", 128, 128, 128, 128),
                new Atlas("juice_fly_white_03.png", 128, 128, 128, 128),
                new Atlas("juice_fly_white_04.png", 128, 128, 128, 128),
                new Atlas("juice_fly_white_05.png", 128, 128, 128, 128),
                new Atlas("juice_fly_white_06.png", 128, 128, 128, 128),
                new Atlas("juice_fly_white_07.png", 128, 128, 128, 128),
                new Atlas("juice_fly_white_08.png", 128, 128, 128, 128),
                new Atlas("juice_fly_white_09.png", 128, 128, 128, 128),
                new Atlas("juice_fly_white_10.png", 128, 128, 128, 128),
                new Atlas("juice_fly_white_11.png", 128, 128, 128, 128),
                new Atlas("juice_fly_yellow_01.png", 128, 128, 128, 128),
                new Atlas("juice_fly_yellow_02.png", 128, 128, 128, 128),
                new Atlas("juice_fly_yellow_03.png", 128, 128, 128, 128),
                new Atlas("juice_fly_yellow_04.png", 128, 128, 128, 128),
                new Atlas("juice_fly_yellow_05.png", 128, 128, 128, 128),
                new Atlas("juice_fly_yellow_06.png", 128, 128, 128, 128),
                new Atlas("juice_fly_yellow_07.png", 128, 128, 128, 128),
                new Atlas("juice_fly_yellow_08.png", 128, 128, 128, 128),
                new Atlas("juice_fly_yellow_09.png", 128, 128, 128, 128),
                new Atlas("juice_fly_yellow_10.png", 128, 128, 128, 128),
                new Atlas("juice_fly_yellow_11.png", 128, 128, 128, 128),
                new Atlas("juice_fly_yellow_12.png", 128, 128, 128, 128),
                new Atlas("juice_green_1.png", 64, 64, 64, 64),
                new Atlas("juice_green_4.png", 128, 128, 128, 128),
                new Atlas("juice_green_5.png", 128, 128, 128, 128),
                new Atlas("juice_kiwifruit_1.png", 64, 64, 64, 64),
                new Atlas("juice_kiwifruit_4.png", 128, 128, 128, 128),
                new Atlas("juice_kiwifruit_5.png", 128, 128, 128, 128),
                new Atlas("juice_red_1.png", 64, 64, 64, 64),
                new Atlas("juice_red_4.png", 128, 128, 128, 128),
                new Atlas("juice_red_5.png", 128, 128, 128, 128),
                new Atlas("juice_white_1.png", 64, 64, 64, 64),
                new Atlas("juice_white_4.png", 128, 128, 128, 128),
                new Atlas("juice_white_5.png", 128, 128, 128, 128),
                new Atlas("juice_yellow_1.png", 64, 64, 64, 64),
                new Atlas("juice_yellow_4.png", 128, 128, 128, 128),
                new Atlas("juice_yellow_5.png", 128, 128, 128, 128),
                new Atlas("li.png", 256, 256, 256, 256),
                new Atlas("mihoutao.png", 256, 256, 256, 256),
                new Atlas("pingguo.png", 256, 256, 256, 256),
                new Atlas("scratch_shining_long.png", 64, 256, 64, 256),
                new Atlas("scratch_shining_short.png", 64, 256, 64, 256),
                new Atlas("slice_body_01.png", 64, 32, 64, 32),
                new Atlas("slice_body_02.png", 64, 32, 64, 32),
                new Atlas("slice_body_03.png", 64, 32, 64, 32),
                new Atlas("slice_body_04.png", 64, 32, 64, 32),
                new Atlas("slice_body_05.png", 64, 32, 64, 32),
                new Atlas("slice_body_06.png", 64, 32, 64, 32),
                new Atlas("xiangjiao.png", 256, 256, 256, 256),
                new Atlas("xigua.png", 256, 256, 256, 256),
                new Atlas("xihongshi.png", 256, 256, 256, 256),
                new Atlas("yezi.png", 256, 256, 256, 256),
                new Atlas("achivement.png", 135, 31, 256, 32),
                new Atlas("alarm.png", 296, 65, 512, 128),
                new Atlas("belt.png", 66, 65, 128, 128),
                new Atlas("border.png", 296, 65, 512, 128),
                new Atlas("button_bg_blue.png", 76, 76, 128, 128),
                new Atlas("button_bg_green.png", 110, 110, 128, 128),
                new Atlas("button_bg_orange.png", 76, 76, 128, 128),
                new Atlas("button_bg_red.png", 76, 76, 128, 128),
                new Atlas("classic.png", 89, 31, 128, 32),
                new Atlas("combo.png", 131, 78, 256, 128),
                new Atlas("comingsoon.png", 135, 31, 256, 32),
                new Atlas("fruitout_tip.png", 58, 58, 64, 64),
                new Atlas("game_background.jpg", 480, 320, 512, 512),
                new Atlas("gameover_score_back.png", 343, 147, 512, 256),
                new Atlas("help_1.png", 275, 84, 512, 128),
                new Atlas("help_2.png", 342, 50, 512, 64),
                new Atlas("help_3.png", 488, 50, 512, 64),
                new Atlas("highscore.png", 135, 31, 256, 32),
                new Atlas("icon_apple.png", 43, 43, 64, 64),
                new Atlas("life.png", 67, 34, 128, 64, 1, 2),
                new Atlas("logo.png", 252, 150, 256, 256),
                new Atlas("mode_select.png", 249, 62, 256, 64),
                new Atlas("moregames.png", 138, 27, 256, 32),
                new Atlas("new.png", 60, 42, 64, 64),
                new Atlas("newbest.png", 62, 62, 64, 64),
                new Atlas("newgame.png", 148, 31, 256, 32),
                new Atlas("number_3.png", 214, 43, 256, 64, 1, 10),
                new Atlas("number_big.png", 214, 26, 256, 32, 1, 11),
                new Atlas("number_small.png", 154, 19, 256, 32, 1, 10),
                new Atlas("oneshot.png", 120, 25, 128, 32),
                new Atlas("pause_button.png", 36, 36, 64, 64),
                new Atlas("pipeline.png", 91, 25, 128, 32),
                new Atlas("play.png", 89, 31, 128, 32),
                new Atlas("points.png", 36, 13, 64, 16, 1, 2),
                new Atlas("retry.png", 89, 31, 128, 32),
                new Atlas("rock_24h.png", 135, 31, 256, 32),
                new Atlas("scores.png", 62, 15, 64, 16),
                new Atlas("shuiguo.png", 400, 43, 512, 64, 1, 10),
                new Atlas("stage.png", 58, 18, 64, 32),
                new Atlas("stages.png", 62, 15, 64, 16),
                new Atlas("start_general.png", 253, 279, 256, 512),
                new Atlas("submit.png", 87, 26, 128, 32),
                new Atlas("super_combo.png", 131, 78, 256, 128),
                new Atlas("task_help1.png", 410, 58, 512, 64),
                new Atlas("task_levelup.png", 289, 45, 512, 64),
                new Atlas("task_number.png", 213, 26, 256, 32, 1, 11),
                new Atlas("taskborder.png", 245, 65, 256, 128),
                new Atlas("time_mode.png", 89, 31, 128, 32),
                new Atlas("timer_green.png", 45, 50, 64, 64),
                new Atlas("timer_light.png", 45, 50, 64, 64),
                new Atlas("timer_red.png", 45, 50, 64, 64),
                new Atlas("tip_best.png", 66, 21, 128, 32),
                new Atlas("tip_gameover.png", 343, 86, 512, 128),
                new Atlas("tip_gongrats.png", 343, 86, 512, 128),
                new Atlas("tip_guide.png", 97, 97, 128, 128),
                new Atlas("chengzi.png", 256, 256, 256, 256)};
        // setTextures is what assigns params on each Atlas here, and both calls receive the same
        // array. Calling it first means every entry already carries its sampling settings when
        // loadTextures gets the array.
        setTextures(textures);
        loadTextures(textures);

    }

    @Override
    protected void setTextures(Atlas[] atlases) {
        // The loop gives every entry the linear set first, and the assignments after it override
        // single positions. The loop has to stay ahead of them, because moving it after them would
        // reset those entries to linear.
        int i, length = atlases.length;

        //默认全部使用线性过滤参数
        for (i = 0; i < length; i++)
            atlases[i].params = linearTexture;
        //修改像素采样模式
        atlases[123].params = nearestTexture;
        // With the line above, the entries moved to nearest are 123 game_background.jpg, 113
        // belt.png, 101 to 106 slice_body_01 to _06 and 160 timer_light.png. These positions are
        // fixed numbers, so one entry added at the front of the list in loadSprites shifts every
        // one of them by one. Position 123 would then hold fruitout_tip.png, and
        // game_background.jpg would stay linear.
        atlases[113].params = nearestTexture;
        atlases[101].params = nearestTexture;
        atlases[102].params = nearestTexture;
        atlases[103].params = nearestTexture;
        atlases[104].params = nearestTexture;
        atlases[105].params = nearestTexture;
        atlases[106].params = nearestTexture;
        // Position 160 is the highest index written here, so the array needs at least 161 entries
        // or Java throws ArrayIndexOutOfBoundsException. Position 123 is written first, so an
        // array of up to 123 entries fails on that line. In either case the loop has already set
        // every entry to linear before the exception.
        atlases[160].params = nearestTexture;
    }
}
