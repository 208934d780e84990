# The stand-in for the app's backend servers (not the real backend): the home feed and what it starts.
"""The home feed (v4a/pitara.php), like, follow/unfollow, share counting, and comments/chat for ChatActivity.

Rows follow Home's parser and CustomListAdapter_home's binds: ids, counts and flags are strings;
`coding`, `like_done`, `follow_status` and `open` are numbers (the parser reads them with getInt).
post_row() and page_rows() serve the other feeds (profile, tag) too.
"""
import os
import struct
import time
from urllib.parse import urlsplit

from server import route, as_id, now, MEDIA_DIR

PAGE_SIZE = 5                                  # posts per feed page
ONLINE_SECONDS = 600                           # a user with a post/comment/message this recent is online
CODING = {'quote': 49, 'image': 50, 'video': 53}
SHARE_URL = 'http://share.example/p/%d'
SURVEY_URL = 'http://app-backend.example/tournament/survey.php?user_id=%s'
SURVEY_TEXT = 'Tell us what you would like to see more of on Hello: a one-minute survey'
REFERRAL_TEXT = 'Invite your friends to Hello and earn for every friend who joins'
FAIL = [{'status': 'fail'}]


def stamp(ts):
    return time.strftime('%d %b %Y, %H:%M', time.gmtime(ts))


def rupees(amount):
    return 'Rs. %g' % amount


def blocked_either(store, a, b):
    return store.blocked(a, b) or store.blocked(b, a)


def viewer_of(store, req):
    """The user reading the feed: `uid` (the app's pitara_id), else `user_id`; None when logged out."""
    return store.user(req.arg('uid') or req.arg('user_id'))


def online(store, uid):
    since = now() - ONLINE_SECONDS
    times = ([p['created'] for p in store.posts.values() if p['owner'] == uid]
             + [c['created'] for c in store.comments.values() if c['user'] == uid]
             + [m['created'] for m in store.messages.values() if m['sender'] == uid])
    return '1' if any(t >= since for t in times) else '0'


def text_colour(bg):
    """Black or white, whichever reads on the #RRGGBB background."""
    try:
        r, g, b = (int(bg.lstrip('#')[i:i + 2], 16) for i in (0, 2, 4))
    except ValueError:
        return '#000000'
    return '#000000' if 0.299 * r + 0.587 * g + 0.114 * b > 150 else '#FFFFFF'


def image_size(store, post):
    """(width, height) of the post; for uploads that carry none, read from the PNG it serves, else 1:1."""
    if post.get('width') and post.get('height'):
        return post['width'], post['height']
    path = urlsplit(post.get('image') or '').path
    data = store.media.get(path, (b'',))[0]
    fpath = os.path.realpath(os.path.join(MEDIA_DIR, path[len('/media/'):]))
    if not data and path.startswith('/media/') and fpath.startswith(MEDIA_DIR + os.sep) and os.path.isfile(fpath):
        with open(fpath, 'rb') as f:
            data = f.read(24)
    if data[:8] == b'\x89PNG\r\n\x1a\n':
        return struct.unpack('>II', data[16:24])
    return 1, 1


def post_row(store, p, viewer):
    """A feed row for post p as seen by viewer (a user record or None)."""
    owner = store.users.get(p['owner'], {})
    vid = viewer['id'] if viewer else None
    tags = [{'tag_name': store.tags[t]['name'], 'tag_id': str(t)} for t in p['tags'] if t in store.tags]
    row = {
        'coding': CODING.get(p['type'], 49), 'social_id': str(p['id']),
        'user_id': str(p['owner']), 'user_name': owner.get('name', ''), 'user_image': owner.get('image', ''),
        'user_text': owner.get('city', ''), 'verified': owner.get('verified', '0'), 'online': online(store, p['owner']),
        'like_count': str(store.like_count(p['id'])), 'like_done': int(bool(vid) and store.liked(p['id'], vid)),
        'comment': str(len(store.comments_of(p['id']))), 'whatsapp_count': str(p.get('shares', 0)),
        'follow_status': int(bool(vid) and (vid == p['owner'] or store.follows_user(vid, p['owner']))),
        'tags': tags, 'tags_first': tags[:1], 'full_description': p['text'],
        'text_description': '' if p['type'] == 'quote' else p['text'],
        'color': p['colour'], 'share_link': SHARE_URL % p['id'], 'time_created': stamp(p['created']), 'open': 0,
    }
    if p['type'] == 'quote':
        row.update(quote_bgc=p['colour'], quote_color=text_colour(p['colour']))
    else:
        w, h = image_size(store, p)
        row.update(image_url=p['image'], width=str(w), height=str(h))
        if p['type'] == 'video':  # a portrait video opens the vertical player
            row.update(video_url=p['video'], video_share_url=p['video'], open=int(h > w))
    return row


def page_rows(store, posts, page, viewer):
    """Page `page` (from 1) of posts as rows; the page holding the last post, or any later one, ends with 48."""
    rows = [post_row(store, p, viewer) for p in posts[(page - 1) * PAGE_SIZE:page * PAGE_SIZE]]
    return rows + ([{'coding': 48}] if page * PAGE_SIZE >= len(posts) else [])


# ---- the header rows of page 1 ----

def circle(text, cid, image, ctype, variable):
    return {'text': text, 'id': str(cid), 'image': image, 'type': ctype, 'variable': variable}


def daily_earnings(store):
    """(day start, {user: amount}) for the UTC day of the newest wallet entry: the latest tournament day."""
    last = max((w['created'] for w in store.wallet.values()), default=now())
    start, totals = last - last % 86400, {}
    for w in store.wallet.values():
        if start <= w['created'] < start + 86400:
            totals[w['user']] = totals.get(w['user'], 0) + w['amount']
    return start, totals


def strip_rows(store, vid):
    """54: the tournament and people by followers, with every tag; 61: creators by likes, with tags in use."""
    others = [u for u in store.users.values() if u['id'] != vid and not (vid and blocked_either(store, vid, u['id']))]
    received = {u['id']: sum(store.like_count(p['id']) for p in store.posts.values() if p['owner'] == u['id'])
                for u in others}
    used = {t: sum(1 for p in store.posts.values() if t in p['tags']) for t in store.tags}
    pot = sum(daily_earnings(store)[1].values())
    head54, head61 = 'Today on Hello', 'Popular creators'
    row54 = {'coding': 54, 'top_header': [circle('Tournament', 0, rupees(pot), '3', head54)] + [
        circle(u['name'], u['id'], u['image'], '1', head54)
        for u in sorted(others, key=lambda u: (-len(store.followers(u['id'])), u['id']))],
        'home_bottom': [{'id': str(t['id']), 'text': t['name']} for t in store.tags.values()]}
    row61 = {'coding': 61, 'top_header': [
        circle(u['name'], u['id'], u['image'], '1', head61) for u in sorted(others, key=lambda u: (-received[u['id']], u['id']))],
        'home_bottom': [{'id': str(t), 'text': store.tags[t]['name']}
                        for t in sorted((t for t in used if used[t]), key=lambda t: (-used[t], t))]}
    return [row54, row61]


def tournament_row(store):
    """55: the top three earners of the latest tournament day (users with nothing earned fill the places)."""
    start, totals = daily_earnings(store)
    top = sorted(store.users.values(), key=lambda u: (-totals.get(u['id'], 0), u['id']))[:3]
    cells = [{'rank': str(i + 1), 'profile_image': u['image'], 'name': u['name'], 'earning': rupees(totals.get(u['id'], 0))}
             for i, u in enumerate(top)]
    cells += [{'rank': str(i + 1), 'profile_image': '', 'name': '-', 'earning': rupees(0)} for i in range(len(cells), 3)]
    return {'coding': 55, 'daily_tournament': cells, 'referral_text': REFERRAL_TEXT,
            'daily_heading': 'Daily tournament, ' + time.strftime('%d %b', time.gmtime(start))}


def usage_row(store, vid):
    """56: the viewer's referral bonuses (wallet entries whose description names a referral)."""
    bonuses = [w['amount'] for w in store.wallet_of(vid) if 'referral' in w['description'].lower()] if vid else []
    return {'coding': 56, 'friend_referral': str(len(bonuses)), 'friend_earning': rupees(sum(bonuses))}


def header_rows(store, viewer, posts):
    """Page 1's rows before the posts: strips, tournament, usage, survey, and 58 with the time cursors."""
    vid = viewer['id'] if viewer else None
    followed = [p['created'] for p in posts if vid and store.follows_user(vid, p['owner'])]
    return strip_rows(store, vid) + [
        tournament_row(store), usage_row(store, vid),
        {'coding': 60, 'user_text': SURVEY_TEXT, 'webview': SURVEY_URL % (vid or -1)},
        {'coding': 58, 'time_normal': cursor_of(posts), 'time_follow': str(max(followed, default=0))}]


def cursor_of(posts):
    """time_normal: '<created>_<id>' of the newest post, so later pages leave out posts added since page 1."""
    return '%d_%d' % max(((p['created'], p['id']) for p in posts), default=(now(), 0))


def before_cursor(posts, cursor):
    """The posts up to a time_normal cursor (all of them for 'nope' or anything unreadable)."""
    try:
        created, _, pid = cursor.partition('_')
        top = (int(created), int(pid or 2 ** 62))
    except ValueError:
        return posts
    return [p for p in posts if (p['created'], p['id']) <= top]


# ---- endpoints ----

@route('/v4a/pitara.php')
def home_feed(store, req):
    """Page `version` of the home feed for `uid`: posts newest first, none from users blocked either way.
    Page 1 adds the header rows; later pages keep to the posts up to page 1's time_normal cursor."""
    viewer = viewer_of(store, req)
    page = as_id(req.arg('version')) or 1
    posts = store.posts_newest_first(viewer=viewer['id'] if viewer else None)
    if page == 1:
        return header_rows(store, viewer, posts) + page_rows(store, posts, 1, viewer)
    return page_rows(store, before_cursor(posts, req.arg('time_normal')), page, viewer)


@route('/pitara/like_update.php')
def like_update(store, req):
    """pitara_id, user_id: the user likes the post (once); the owner is told."""
    post, user = store.post(req.arg('pitara_id')), store.user(req.arg('user_id'))
    if not post or not user:
        return FAIL
    if store.like(post['id'], user['id']) and post['owner'] != user['id']:
        store.notify(post['owner'], '%s liked your post' % user['name'], 'like', user['id'], post['id'])
    return [{'status': 'pass', 'like_done': '1', 'like_count': str(store.like_count(post['id']))}]


def follow_change(store, req, on):
    """papa_id (the followed), child_id (the follower): follow or unfollow; a new follower is told."""
    papa, child = store.user(req.arg('papa_id')), store.user(req.arg('child_id'))
    if not papa or not child or papa is child or (on and blocked_either(store, papa['id'], child['id'])):
        return FAIL
    if not on:
        store.unfollow(child['id'], papa['id'])
    elif store.follow(child['id'], papa['id']):
        store.notify(papa['id'], '%s started following you' % child['name'], 'follow', child['id'])
    return [{'status': 'pass', 'follow': '1' if store.follows_user(child['id'], papa['id']) else '0',
             'followers': str(len(store.followers(papa['id'])))}]


@route('/pitara/follow.php')
def follow(store, req):
    return follow_change(store, req, True)


@route('/pitara/unfollow.php')
def unfollow(store, req):
    return follow_change(store, req, False)


@route('/v2/pitara_update.php')
def share_count(store, req):
    """pitara_id (android_id, user_id unused): one more share of the post."""
    post = store.post(req.arg('pitara_id'))
    if not post:
        return FAIL
    post['shares'] = post.get('shares', 0) + 1
    return [{'status': 'pass', 'whatsapp_count': str(post['shares'])}]


def message(store, mid, uid, text, created):
    user = store.users.get(uid, {})
    return {'id': str(mid), 'user_id': str(uid), 'user_name': user.get('name', ''),
            'user_image': user.get('image', ''), 'text': text, 'time': stamp(created)}


@route('/v16c/chat_list.php')
def chat_list(store, req):
    """post_id → the post's comments; chat_id + user_id → the chat between the two users; oldest first."""
    if req.arg('post_id'):
        return [message(store, c['id'], c['user'], c['text'], c['created']) for c in store.comments_of(req.arg('post_id'))]
    me, other = store.user(req.arg('user_id')), store.user(req.arg('chat_id'))
    if not me or not other:
        return []
    return [message(store, m['id'], m['sender'], m['text'], m['created']) for m in store.chat(me['id'], other['id'])]


@route('/v16c/chat_send.php')
def chat_send(store, req):
    """post_id or chat_id, user_id, text (form or query): add a comment or a message; its owner / partner is told."""
    user, text = store.user(req.arg('user_id')), req.arg('text').strip()
    if not user or not text:
        return FAIL
    if req.arg('post_id'):
        post = store.post(req.arg('post_id'))
        if not post:
            return FAIL
        rec = store.add('comments', post=post['id'], user=user['id'], text=text)
        if post['owner'] != user['id']:
            store.notify(post['owner'], '%s commented on your post' % user['name'], 'comment', user['id'], post['id'])
    else:
        other = store.user(req.arg('chat_id'))
        if not other or other is user or blocked_either(store, user['id'], other['id']):
            return FAIL
        rec = store.add('messages', sender=user['id'], to=other['id'], text=text)
        store.notify(other['id'], '%s sent you a message' % user['name'], 'chat', user['id'])
    return [{'status': 'pass', 'id': str(rec['id'])}]
