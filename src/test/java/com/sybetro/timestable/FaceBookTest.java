/*
 * A Robolectric test of the Facebook scene against the stub server. It saves a local score and
 * posts a friend's, logs in, and checks the names and O/X scores shown for the player and for
 * friends. It pages through friends 6 at a time, posts to the wall, checks that the Facebook id
 * goes with the next saved score, and logs out.
 */
package com.sybetro.timestable;

import static org.junit.Assert.*;

import org.junit.Test;

/** Facebook log-in, the friends who play 6 a page, a wall post and log-out. */
public class FaceBookTest extends GameTestBase {
	FaceBookScene facebook() {
		return game.m_pFaceBookScene;
	}

	/**
	 * A shown user reads as "name O/X", and a hidden one as "", so cleared slots compare to the
	 * empty string.
	 */
	String shown(FaceBookUser user) {
		return user.isVisible() ? user.m_pName.getText() + " " + HighScoreTest.value(user.m_pONode) + "/" + HighScoreTest.value(user.m_pXNode) : "";
	}

	@Test
	public void logInShowsFriendsWhoPlayPagedThenPostsAndLogsOut() throws Exception {
		save("Me", 40, 2);
		// Posted under friend id 100002 so the ranking server has a score for that friend, shown
		// as 35/5.
		post("Friend", 35, 5, "S1", "100002");
		menu(163, 326, facebook());
		assertTrue(facebook().m_pLogInButton.isVisible());
		assertFalse(facebook().m_pLogOutButton.isVisible());

		tap(271, 460);
		assertTrue(facebook().m_bLogIn);
		assertTrue(facebook().m_pLogOutButton.isVisible());
		assertEquals("Jamie Rivera 40/2", shown(facebook().m_pFaceBookMe));
		assertEquals(1, facebook().m_pFaceBookMe.m_pPicture.getTextureRegion().getTexture().getLoadedBitmaps().size());
		assertEquals("100001", GameActivity.s_pDataMgr.m_strFaceBookID);

		// 8 of the 10 friends play: pages of 6 and 2; prev starts disabled.
		assertEquals(2, facebook().m_iShowFriendPageMax);
		assertEquals("Alex Kim 35/5", shown(facebook().m_pFaceBookFriend[0]));
		assertEquals("Sam Ortiz 0/0", shown(facebook().m_pFaceBookFriend[1]));
		assertNotEquals("", shown(facebook().m_pFaceBookFriend[5]));
		assertEquals(2, facebook().m_pPrevButton.getCurrentTileIndex());
		// Prev on page 1 stays on page 1. Next moves to page 2. Next again on the last page stays
		// put.
		tap(14, 251);
		assertEquals(1, facebook().m_iShowFriendPage);
		tap(304, 251);
		assertEquals(2, facebook().m_iShowFriendPage);
		assertNotEquals("", shown(facebook().m_pFaceBookFriend[1]));
		assertEquals("", shown(facebook().m_pFaceBookFriend[2]));
		assertEquals(2, facebook().m_pNextButton.getCurrentTileIndex());
		tap(304, 251);
		assertEquals(2, facebook().m_iShowFriendPage);
		tap(14, 251);
		assertEquals("Alex Kim 35/5", shown(facebook().m_pFaceBookFriend[0]));

		// The wall post is checked through the fake Facebook's post id 100001_1, waiting until its
		// text has the game's title.
		tap(155, 460);
		await(() -> {
			try {
				return facebook().m_pFaceBook.request("100001_1").contains("Challenging Timestable");
			} catch (java.io.IOException e) {
				return false;
			}
		});

		// The signed-in id travels with the next saved score.
		save("Me", 50, 1);
		// Three scores: the two local saves and the friend's post.
		await(() -> server.scores().size() == 3);
		assertEquals("100001", server.scores().get(2).get("facebookid"));

		// The same button logs out once logged in, and logging out clears both the shown users and
		// the friend list.
		tap(271, 460);
		await(() -> !facebook().m_bLogIn);
		assertTrue(facebook().m_pLogInButton.isVisible());
		assertEquals("", shown(facebook().m_pFaceBookMe));
		assertEquals("", shown(facebook().m_pFaceBookFriend[0]));
		assertEquals(0, facebook().m_pArrayFriend.size());
	}
}
